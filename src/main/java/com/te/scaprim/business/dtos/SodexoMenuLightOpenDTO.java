/*
 * Root of the menu tree, with zones under azr, then dates, menus, components and recipes below.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

public class SodexoMenuLightOpenDTO {

    @Json(name = "azr")
    private List<SodexoMenuLightZoneRestaurationOpenDTO> zonesRestauration;

    public List<SodexoMenuLightZoneRestaurationOpenDTO> getZonesRestauration() {
        return zonesRestauration;
    }
}
