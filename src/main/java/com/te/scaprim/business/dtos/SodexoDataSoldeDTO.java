/*
 * Moshi envelope for a balance reply: a success flag, an exception message, and the balance object
 * under data.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoDataSoldeDTO {

    @Json(name = "success")
    private boolean success;

    @Json(name = "exceptionMessage")
    private String exceptionMessage;

    @Json(name = "data")
    private SodexoSoldeDTO solde;

    public boolean isSuccess() {
        return success;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public SodexoSoldeDTO getSolde() {
        return solde;
    }
}
