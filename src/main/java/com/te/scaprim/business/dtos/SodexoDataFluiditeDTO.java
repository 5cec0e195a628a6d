/*
 * Moshi-mapped response envelope: success and exceptionMessage report the outcome of the call, and
 * the payload under the JSON key data lands in the fluency field as a SodexoFluiditeDTO.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

/**
 * Envelope wrapping the fluidity in data.
 */
public class SodexoDataFluiditeDTO {

    @Json(name = "success")
    private boolean success;

    @Json(name = "exceptionMessage")
    private String exceptionMessage;

    /**
     * The JSON key is data while the field and accessors say fluency; the annotation is what keeps
     * them bound.
     */
    @Json(name = "data")
    private SodexoFluiditeDTO fluency;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public SodexoFluiditeDTO getFluency() {
        return fluency;
    }

    public void setFluency(SodexoFluiditeDTO fluency) {
        this.fluency = fluency;
    }
}
