package com.te.scaprim.business.entities;

/**
 * Portal token that the badge calls send back.
 */
public class SodexoTokenPortail {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
