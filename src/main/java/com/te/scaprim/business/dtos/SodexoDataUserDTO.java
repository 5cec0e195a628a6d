/*
 * Moshi envelope for a user reply: a success flag, an exception message, and the user object under
 * data.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoDataUserDTO {

    @Json(name = "success")
    private boolean success;

    @Json(name = "exceptionMessage")
    private String exceptionMessage;

    @Json(name = "data")
    private SodexoUserDTO user;

    public boolean isSuccess() {
        return success;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public SodexoUserDTO getUser() {
        return user;
    }
}
