package com.te.scaprim.business.entities;

/**
 * Login session: the token sent in the X-Auth-Token header and its expiry, kept as sent.
 */
public class Session {
    private String accessToken;
    /**
     * No getter: the expiry is stored as text and not read through this class.
     */
    private String expirationDate;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }
}
