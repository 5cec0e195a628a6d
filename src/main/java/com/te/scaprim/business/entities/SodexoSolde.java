/*
 * Mutable bean holding a balance amount, kept as text rather than as a number.
 */
package com.te.scaprim.business.entities;

public class SodexoSolde {

    private String soldeMontant;

    public String getSoldeMontant() {
        return soldeMontant;
    }

    public void setSoldeMontant(String soldeMontant) {
        this.soldeMontant = soldeMontant;
    }
}
