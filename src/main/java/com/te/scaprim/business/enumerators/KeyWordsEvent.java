/*
 * Placeholder tokens in the ${name} form for event text. getKeyWord returns the literal token. The
 * date and hour tokens are the same strings as in KeyWordsRestaurant.
 */
package com.te.scaprim.business.enumerators;

public enum KeyWordsEvent {

    EVENT_NAME("${eventName}"),
    DATE("${date}"),
    HOUR("${hour}"),
    DESCRIPTION("${description}");

    // Props -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    private final String keyWord;

    KeyWordsEvent(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
