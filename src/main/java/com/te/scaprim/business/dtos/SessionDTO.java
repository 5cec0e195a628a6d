/*
 * Moshi model for a session reply holding an access token and its expiration, both as strings.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SessionDTO {

    @Json(name = "token")
    private String accessToken;

    @Json(name = "expiration")
    private String expirationDate;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}
