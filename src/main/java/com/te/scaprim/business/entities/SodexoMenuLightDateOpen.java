/*
 * Mutable bean pairing a menu date string with the SodexoMenuLightMenuOpen entries listed under
 * it; zone objects hold lists of these.
 */
package com.te.scaprim.business.entities;

import java.util.List;

public class SodexoMenuLightDateOpen {
    private String menuDate;
    private List<SodexoMenuLightMenuOpen> menus;

    public String getMenuDate() {
        return menuDate;
    }

    public void setMenuDate(String menuDate) {
        this.menuDate = menuDate;
    }

    public List<SodexoMenuLightMenuOpen> getMenus() {
        return menus;
    }

    public void setMenus(List<SodexoMenuLightMenuOpen> menus) {
        this.menus = menus;
    }
}
