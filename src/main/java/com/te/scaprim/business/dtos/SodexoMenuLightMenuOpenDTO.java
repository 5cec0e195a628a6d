/*
 * Moshi model for one menu: its name from mn and its component list from co, one level above the
 * recipes.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

public class SodexoMenuLightMenuOpenDTO {

    @Json(name = "mn")
    private String menuNom;

    @Json(name = "co")
    private List<SodexoMenuLightComposanteRecetteOpenDTO> composantes;

    public String getMenuNom() {
        return menuNom;
    }

    public List<SodexoMenuLightComposanteRecetteOpenDTO> getComposantes() {
        return composantes;
    }
}
