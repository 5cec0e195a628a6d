/*
 * Placeholder tokens in the ${name} form for notification text, each returned literally by
 * getKeyWord.
 */
package com.te.scaprim.business.enumerators;

public enum KeyWordsNotification {
    /**
     * Several tokens contain accented characters, so they only match if the source and the
     * template text keep the same Unicode characters.
     */
    FIRSTNAME("${prénom}"),
    EVENT_HOUR("${heure}"),
    EVENT_NAME("${nomDuRDV}"),
    SODEXO_AMOUNT("${montant}"),
    TEMPERATURE("${température}");

    // Props -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    private final String keyWord;

    KeyWordsNotification(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
