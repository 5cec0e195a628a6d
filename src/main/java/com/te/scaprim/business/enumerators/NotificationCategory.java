/*
 * Notification categories, each holding a localized label read from string resources when the enum
 * class initializes. The first use therefore needs ApplicationController's context to be
 * available, and the label keeps that locale afterwards.
 */
package com.te.scaprim.business.enumerators;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;

public enum NotificationCategory {


    /**
     * Declaration order matters: UserPreferenceType.fillProfileWithPreferences copies values()
     * into a LinkedHashMap, so the map it sets on the profile keeps this order.
     */
    METEO(ApplicationController.getAppContext().getString(R.string.profile_notification_weather)),
    CONCIERGERIE(ApplicationController.getAppContext().getString(R.string.profile_notification_caretaker)),
    RESTAURANT(ApplicationController.getAppContext().getString(R.string.profile_notification_restaurant)),
    TRANSPORT(ApplicationController.getAppContext().getString(R.string.profile_notification_transport)),
    EVENT(ApplicationController.getAppContext().getString(R.string.profile_notification_event));

    // Props -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    private final String category;

    NotificationCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
