package com.te.scaprim.business.entities;

import java.util.List;

/**
 * One component of a menu (starter, dish...) and the recipes offered for it.
 */
public class SodexoMenuLightComposanteRecetteOpen {
    private String recetteId;
    private String recetteNom;
    private List<SodexoMenuLightRecetteOpen> recettes;

    public String getRecetteId() {
        return recetteId;
    }

    public void setRecetteId(String recetteId) {
        this.recetteId = recetteId;
    }

    public String getRecetteNom() {
        return recetteNom;
    }

    public void setRecetteNom(String recetteNom) {
        this.recetteNom = recetteNom;
    }

    public List<SodexoMenuLightRecetteOpen> getRecettes() {
        return recettes;
    }

    public void setRecettes(List<SodexoMenuLightRecetteOpen> recettes) {
        this.recettes = recettes;
    }
}
