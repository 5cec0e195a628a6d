/*
 * Moshi-mapped name/value pair read from the JSON keys name and value; either field stays null
 * when its key is absent from the payload.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

/**
 * Name/value pair inside a preference group.
 */
public class PreferenceItemDTO {

    @Json(name = "name")
    private String name;

    @Json(name = "value")
    private String value;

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
