/*
 * Mutable bean for one recipe: its commercial label, a calorie count and an allergen text, each
 * returned exactly as set.
 */
package com.te.scaprim.business.entities;

public class SodexoMenuLightRecetteOpen {
    private String recetteLibelleCommercial;
    /**
     * This is a primitive float, so it reads 0 until setCalories is called.
     */
    private float calories;
    private String alergenes;

    public String getRecetteLibelleCommercial() {
        return recetteLibelleCommercial;
    }

    public void setRecetteLibelleCommercial(String recetteLibelleCommercial) {
        this.recetteLibelleCommercial = recetteLibelleCommercial;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public String getAlergenes() {
        return alergenes;
    }

    public void setAlergenes(String alergenes) {
        this.alergenes = alergenes;
    }
}
