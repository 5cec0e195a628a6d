/*
 * Root bean of the menu tree: a list of restaurant zones, each holding dates, which hold menus,
 * which hold components.
 */
package com.te.scaprim.business.entities;

import java.util.List;

public class SodexoMenuLightOpen {
    private List<SodexoMenuLightZoneRestaurationOpen> zonesRestauration;

    public List<SodexoMenuLightZoneRestaurationOpen> getZonesRestauration() {
        return zonesRestauration;
    }

    public void setZonesRestauration(List<SodexoMenuLightZoneRestaurationOpen> zonesRestauration) {
        this.zonesRestauration = zonesRestauration;
    }
}
