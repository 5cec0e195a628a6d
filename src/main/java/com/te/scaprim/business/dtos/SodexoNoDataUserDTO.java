/*
 * Moshi envelope with only success and exceptionMessage, for replies where no data payload is
 * read.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoNoDataUserDTO {

    @Json(name = "success")
    private boolean success;

    @Json(name = "exceptionMessage")
    private String exceptionMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }
}
