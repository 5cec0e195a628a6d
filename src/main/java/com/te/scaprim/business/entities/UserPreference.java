package com.te.scaprim.business.entities;

import com.te.scaprim.business.enumerators.UserPreferenceType;

/**
 * One stored preference of the user. The type is null when the server sends an unknown type.
 */
public class UserPreference {
    private int id;
    private UserPreferenceType type;
    private String name;
    private String value;

    public void setId(int id) {
        this.id = id;
    }

    public UserPreferenceType getType() {
        return type;
    }

    public void setType(UserPreferenceType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
