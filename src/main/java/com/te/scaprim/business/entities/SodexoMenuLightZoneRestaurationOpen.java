/*
 * Mutable bean tying a numeric restaurant-zone id to its list of SodexoMenuLightDateOpen entries;
 * the id is a primitive int and so reads 0 until it is set.
 */
package com.te.scaprim.business.entities;

import java.util.List;

public class SodexoMenuLightZoneRestaurationOpen {
    private List<SodexoMenuLightDateOpen> dates;
    private int zoneRestaurationId;

    public List<SodexoMenuLightDateOpen> getDates() {
        return dates;
    }

    public void setDates(List<SodexoMenuLightDateOpen> dates) {
        this.dates = dates;
    }

    public int getZoneRestaurationId() {
        return zoneRestaurationId;
    }

    public void setZoneRestaurationId(int zoneRestaurationId) {
        this.zoneRestaurationId = zoneRestaurationId;
    }
}
