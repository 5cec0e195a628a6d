/*
 * Mutable pair of two strings; the no-argument constructor leaves both null, the two-argument one
 * sets both at once, and nothing here checks or changes the values.
 */
package com.te.scaprim.business.entities;

/**
 * Name/value pair inside a preference group.
 */
public class PreferenceItem {
    private String name;
    private String value;

    public PreferenceItem() {
    }

    public PreferenceItem(String name, String value) {
        this.name = name;
        this.value = value;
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
