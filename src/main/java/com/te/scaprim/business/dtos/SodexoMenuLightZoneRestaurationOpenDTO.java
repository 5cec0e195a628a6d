/*
 * Moshi model for one dining zone: its integer id from zrid and its per-day menus under d.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

public class SodexoMenuLightZoneRestaurationOpenDTO {

    @Json(name = "zrid")
    private int zoneRestaurationId;

    @Json(name = "d")
    private List<SodexoMenuLightDateOpenDTO> dates;

    public List<SodexoMenuLightDateOpenDTO> getDates() {
        return dates;
    }

    public int getZoneRestaurationId() {
        return zoneRestaurationId;
    }
}
