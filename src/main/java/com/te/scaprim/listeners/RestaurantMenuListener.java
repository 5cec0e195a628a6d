package com.te.scaprim.listeners;

/**
 * Like and dislike taps on the menu shown by a restaurant menu page.
 */
public interface RestaurantMenuListener {

    void onRestaurantMenuLike();

    void onRestaurantMenuDisLike();
}
