/*
 * Maps preference type keys to constants and copies a list of stored preferences onto a
 * ProfileInfo. fillProfileWithPreferences switches on each preference's type and either calls a
 * profile setter directly or collects values locally, then writes allergies, hobbies and
 * notification flags after the loop. Preferences are applied in list order, so a later entry of
 * the same kind is applied after an earlier one.
 */
package com.te.scaprim.business.enumerators;

import com.te.scaprim.business.entities.FoodTrend;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.Transport;
import com.te.scaprim.business.entities.UserPreference;
import com.te.scaprim.business.managers.SodexoManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public enum UserPreferenceType {
    HOBBIES("hobbies"),
    TRANSPORT("transport"),
    WORKTIME("worktime"),
    COMPANY_NAME("company"),
    COMPANY_ROLE("role"),
    ALLERGIES("allergies"),
    OTHER_ALLERGIES("otherAllergies"),
    SODEXO_TOKEN("sodexoToken"),
    NOTIFICATIONS("notifications");

    // Props -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    final String type;

    UserPreferenceType(String type){
        this.type=type;
    }

    // Methods -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    public static UserPreferenceType getUserPreferenceTypeByType(String type){
        // Scans every constant without breaking early. It returns null when nothing matches,
        // including for null input, since equals(null) is false. Matching is case-sensitive:
        // "role" gives COMPANY_ROLE, "Role" gives null.
        UserPreferenceType preferenceType = null;
        UserPreferenceType[] userPreferenceTypeList = UserPreferenceType.values();
        for (UserPreferenceType userPreferenceType : userPreferenceTypeList){
            if(userPreferenceType.type.equals(type))
                preferenceType = userPreferenceType;
        }
        return preferenceType;
    }

    public static void fillProfileWithPreferences(List<UserPreference> userPreferences, ProfileInfo profile){
        List<FoodTrend> allergies = new ArrayList<>();
        // Three fixed slots filled by the names hobby_1 to hobby_3. Other names are ignored, and
        // any slot left unfilled stays null.
        String [] hobbies = new String[3];

        // Every notification category is enabled unless a preference says otherwise
        LinkedHashMap<NotificationCategory, Boolean> notificationsResponses = new LinkedHashMap<>();

        // The LinkedHashMap keeps NotificationCategory declaration order. Because every key is
        // pre-filled, the later puts only overwrite values and never add entries.
        for(NotificationCategory notificationCategory : NotificationCategory.values()){
            notificationsResponses.put(notificationCategory, true);
        }

        for (UserPreference preference : userPreferences){
            // A null getType() makes this enum switch throw NullPointerException, and so does a
            // null getName() in the nested string switches.
            switch (preference.getType()){
                case HOBBIES:
                    switch (preference.getName()){
                        case "hobby_1" : hobbies[0] = preference.getValue(); break;
                        case "hobby_2" : hobbies[1] = preference.getValue(); break;
                        case "hobby_3" : hobbies[2] = preference.getValue(); break;
                    }
                    break;
                case TRANSPORT:
                    profile.setFavoriteTransport(Transport.buildTransportFromId(preference.getValue()));
                    break;
                case WORKTIME: profile.setWorkTime(preference.getValue());break;
                case COMPANY_NAME:profile.setCompanyName(preference.getValue());break;
                case COMPANY_ROLE:profile.setCompanyRole(preference.getValue());break;
                // Each ALLERGIES preference adds one FoodTrend, so several entries accumulate and
                // duplicates are kept.
                case ALLERGIES: allergies.add(new FoodTrend(preference.getValue())); break;
                case OTHER_ALLERGIES:profile.setOtherAllergies(preference.getValue()); break;
                case SODEXO_TOKEN:
                    profile.setTokenPortail(preference.getValue());
                    // Also writes a static field on the manager class. This is shared state, so
                    // other code sees the token from the last token preference processed.
                    SodexoManager.sodexoTokenPortail = preference.getValue();
                    break;
                case NOTIFICATIONS :
                    switch (preference.getName()){
                        // Boolean.valueOf(String) yields true only for "true" in any letter case.
                        // "TRUE" enables the category, while "yes", "1" or null disable it.
                        case "notification_Meteo" : notificationsResponses.put(NotificationCategory.METEO, Boolean.valueOf(preference.getValue()));break;
                        case "notification_Conciergerie": notificationsResponses.put(NotificationCategory.CONCIERGERIE, Boolean.valueOf(preference.getValue()));break;
                        case "notification_Restaurants": notificationsResponses.put(NotificationCategory.RESTAURANT, Boolean.valueOf(preference.getValue()));break;
                        case "notification_Transports": notificationsResponses.put(NotificationCategory.TRANSPORT, Boolean.valueOf(preference.getValue()));break;
                        case "notification_Evenements": notificationsResponses.put(NotificationCategory.EVENT, Boolean.valueOf(preference.getValue()));break;
                    }
                    break;
            }
        }

        // These are written on every call, even for an empty list. That case leaves an empty
        // allergy list, three null hobbies and every category enabled.
        profile.setAllergies(allergies);
        profile.setHobbies(hobbies);
        profile.setNotificationsResponses(notificationsResponses);


    }

    // Getters/Setters -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    public String getType(){return this.type;}
}
