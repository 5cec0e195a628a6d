/*
 * Placeholder tokens in the ${name} form for restaurant booking text, returned literally by
 * getKeyWord. The hour and date tokens repeat those in KeyWordsEvent.
 */
package com.te.scaprim.business.enumerators;

public enum KeyWordsRestaurant {

    HOUR("${hour}"),
    PERSONS("${persons}"),
    DATE("${date}"),
    RESTAURANT_NAME("${restaurantName}");

    // Props -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    private final String keyWord;

    KeyWordsRestaurant(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
