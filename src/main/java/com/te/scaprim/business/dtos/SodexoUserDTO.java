/*
 * Moshi model for a user: id, names, phone and mail from short keys, plus nested badge and company
 * objects.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoUserDTO {

    /**
     * userId is 0 when uid is absent.
     */
    @Json(name = "uid")
    private int userId;

    @Json(name = "ufn")
    private String userFirstName;

    @Json(name = "uln")
    private String userLastName;

    @Json(name = "up")
    private String userPhone;

    @Json(name = "um")
    private String userMail;

    /**
     * Parsed through SodexoBadgeDTO and SodexoCompanyDTO, and either is null if its key is
     * missing.
     */
    @Json(name = "b")
    private SodexoBadgeDTO badge;

    @Json(name = "c")
    private SodexoCompanyDTO company;

    public int getUserId() {
        return userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserMail() {
        return userMail;
    }

    public SodexoBadgeDTO getBadge() {
        return badge;
    }

    public SodexoCompanyDTO getCompany() {
        return company;
    }
}
