package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

/**
 * Account of the logged user; the name keys are the query names of the user calls.
 */
public class ProfileInfoDTO {

    @Json(name = "id")
    private int id;

    @Json(name = "firstName")
    private String firstname;

    @Json(name = "lastName")
    private String lastname;

    /**
     * Epoch milliseconds, or null when no birthday was given yet.
     */
    @Json(name = "dateOfBirth")
    private Long birthday;

    /**
     * There are no setters: Moshi fills the fields directly, so the app only reads them.
     */
    public int getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    /**
     * A boxed Long. Unboxing it to long throws NullPointerException when no birthday was given.
     */
    public Long getBirthday() {
        return birthday;
    }
}
