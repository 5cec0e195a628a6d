/*
 * Moshi model holding the balance amount from sm as a string.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoSoldeDTO {

    @Json(name = "sm")
    private String soldeMontant;

    public String getSoldeMontant() {
        return soldeMontant;
    }
}
