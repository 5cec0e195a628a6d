/*
 * Moshi envelope with the same success and exceptionMessage keys as the other replies, carrying a
 * SodexoTokenPortailDTO under data.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoDataTokenPortailDTO {

    @Json(name = "success")
    private boolean success;

    @Json(name = "exceptionMessage")
    private String exceptionMessage;

    @Json(name = "data")
    private SodexoTokenPortailDTO token;

    public boolean isSuccess() {
        return success;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public SodexoTokenPortailDTO getToken() {
        return token;
    }
}
