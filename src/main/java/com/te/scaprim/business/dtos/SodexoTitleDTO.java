/*
 * Moshi model mapping a title's integer id from tid and its label from tl.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoTitleDTO {

    @Json(name = "tid")
    private int titleId;

    @Json(name = "tl")
    private String titleLabel;

    public int getTitleId() {
        return titleId;
    }

    public String getTitleLabel() {
        return titleLabel;
    }
}
