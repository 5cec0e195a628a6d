/*
 * Moshi model holding one string from the key fv.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class SodexoFluiditeDTO {

    @Json(name = "fv")
    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Builds the string by reflection over the fields, so new fields appear without editing
        // this method.
        return ReflectionToStringBuilder.toString(this);
    }
}
