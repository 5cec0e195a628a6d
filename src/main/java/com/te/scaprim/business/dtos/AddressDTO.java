/*
 * Moshi fills each field from the JSON key named in its annotation. The class has getters but no
 * setters, so its values come only from Moshi writing the fields when it reads the JSON.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

/**
 * Postal address of the user; the keys are the query names of the address calls.
 */
public class AddressDTO {

    @Json(name = "name")
    private String name;

    @Json(name = "type")
    private String type;

    @Json(name = "number")
    private String number;

    @Json(name = "address1")
    private String address1;

    @Json(name = "zipCode")
    private String zipCode;

    @Json(name = "city")
    private String city;

    @Json(name = "country")
    private String country;

    /**
     * Each getter returns null when its key was absent from the JSON, since nothing here sets a
     * default.
     */
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress1() {
        return address1;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}
