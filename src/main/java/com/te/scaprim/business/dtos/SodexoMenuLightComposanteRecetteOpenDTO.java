/*
 * Moshi model for one menu component: its id and name from crid and crn, and its recipes under r.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

public class SodexoMenuLightComposanteRecetteOpenDTO {

    @Json(name = "crid")
    private String recetteId;

    @Json(name = "crn")
    private String recetteNom;

    /**
     * Deepest list of the menu tree, holding SodexoMenuLightRecetteOpenDTO items.
     */
    @Json(name = "r")
    private List<SodexoMenuLightRecetteOpenDTO> recettes;

    public String getRecetteId() {
        return recetteId;
    }

    public String getRecetteNom() {
        return recetteNom;
    }

    public List<SodexoMenuLightRecetteOpenDTO> getRecettes() {
        return recettes;
    }
}
