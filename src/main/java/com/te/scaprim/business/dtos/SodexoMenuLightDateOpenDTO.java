/*
 * Moshi model for one menu day: the formatted date from mdfmt and that day's menus from m.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

public class SodexoMenuLightDateOpenDTO {

    @Json(name = "mdfmt")
    private String menuDate;

    @Json(name = "m")
    private List<SodexoMenuLightMenuOpenDTO> menus;

    public String getMenuDate() {
        return menuDate;
    }

    public List<SodexoMenuLightMenuOpenDTO> getMenus() {
        return menus;
    }
}
