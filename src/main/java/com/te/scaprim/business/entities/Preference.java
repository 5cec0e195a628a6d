package com.te.scaprim.business.entities;

import java.util.List;

/**
 * One preference group sent in bulk: a UserPreferenceType type string and its name/value items.
 */
public class Preference {
    private String type;
    /**
     * Nothing here checks that item names are unique or that type is a valid UserPreferenceType
     * value.
     */
    private List<PreferenceItem> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<PreferenceItem> getItems() {
        return items;
    }

    public void setItems(List<PreferenceItem> items) {
        this.items = items;
    }
}
