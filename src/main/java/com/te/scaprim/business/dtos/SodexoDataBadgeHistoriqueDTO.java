/*
 * Moshi envelope for a badge history reply: a success flag, an exception message and the history
 * list under data.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

public class SodexoDataBadgeHistoriqueDTO {

    @Json(name = "success")
    private boolean success;

    @Json(name = "exceptionMessage")
    private String exceptionMessage;

    /**
     * Null when data is absent, so check success and this field before iterating.
     */
    @Json(name = "data")
    private List<SodexoBadgeHistoriqueDTO> historique;

    public boolean isSuccess() {
        return success;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public List<SodexoBadgeHistoriqueDTO> getHistorique() {
        return historique;
    }
}
