package com.te.scaprim.utils;

/**
 * Build-time choices of the app: which drawer entries are shown and how times are written.
 */
public final class Configuration {

    private static Configuration instance;

    private Configuration() {
    }

    public static synchronized Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    public boolean isHomeMenuShow() {
        return true;
    }

    public boolean isActualitiesMenuShow() {
        return true;
    }

    public boolean isTransportsMenuShow() {
        return true;
    }

    public boolean isRestaurantsMenuShow() {
        return true;
    }

    public boolean isCaretakerServicesMenuShow() {
        return true;
    }

    public boolean isProfileMenuShow() {
        return true;
    }

    public boolean isLogOutMenuShow() {
        return true;
    }

    public boolean isBadgeMenuShow() {
        return true;
    }

    /**
     * Pattern for the hours shown to the user, e.g. 08:30.
     */
    public String getTimeFormat() {
        return "HH:mm";
    }
}
