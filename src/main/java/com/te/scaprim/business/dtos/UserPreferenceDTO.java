package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

/**
 * One stored preference of the user; type is one of the UserPreferenceType strings.
 */
public class UserPreferenceDTO {

    /**
     * There are no setters: Moshi fills the fields from the JSON, so the app only reads them.
     */
    @Json(name = "id")
    private int id;

    @Json(name = "type")
    private String type;

    @Json(name = "name")
    private String name;

    /**
     * Always a string, whatever the type.
     */
    @Json(name = "value")
    private String value;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
