/*
 * Moshi model for one recipe: the commercial label from rlc, calories from c as a float, and
 * allergens from alic as one string.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoMenuLightRecetteOpenDTO {

    @Json(name = "rlc")
    private String recetteLibelleCommercial;

    @Json(name = "c")
    private float calories;

    @Json(name = "alic")
    private String alergenes;

    public String getRecetteLibelleCommercial() {
        return recetteLibelleCommercial;
    }

    public float getCalories() {
        return calories;
    }

    public String getAlergenes() {
        return alergenes;
    }
}
