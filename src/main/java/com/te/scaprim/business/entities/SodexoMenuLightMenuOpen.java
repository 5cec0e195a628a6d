/*
 * Mutable bean naming one menu and holding its list of SodexoMenuLightComposanteRecetteOpen
 * components; date entries hold lists of these, and the setters store the given list reference
 * directly.
 */
package com.te.scaprim.business.entities;

import java.util.List;

public class SodexoMenuLightMenuOpen {
    private String menuNom;
    private List<SodexoMenuLightComposanteRecetteOpen> composantes;

    public String getMenuNom() {
        return menuNom;
    }

    public void setMenuNom(String menuNom) {
        this.menuNom = menuNom;
    }

    public List<SodexoMenuLightComposanteRecetteOpen> getComposantes() {
        return composantes;
    }

    public void setComposantes(List<SodexoMenuLightComposanteRecetteOpen> composantes) {
        this.composantes = composantes;
    }
}
