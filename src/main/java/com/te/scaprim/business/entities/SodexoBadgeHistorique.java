/*
 * One history entry: a date string, an amount as a float, a formatted amount string, and a flag
 * for whether the operation has finished. The numeric and formatted amounts are set separately, so
 * nothing here keeps them in step.
 */
package com.te.scaprim.business.entities;

public class SodexoBadgeHistorique {

    private String dateFormat;
    private float montant;
    private String montantFormat;
    private boolean isOperationFinished;

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public float getMontant() {
        return montant;
    }

    public void setMontant(float montant) {
        this.montant = montant;
    }

    public String getMontantFormat() {
        return montantFormat;
    }

    public void setMontantFormat(String montantFormat) {
        this.montantFormat = montantFormat;
    }

    public boolean isOperationFinished() {
        return isOperationFinished;
    }

    public void setOperationFinished(boolean operationFinished) {
        isOperationFinished = operationFinished;
    }
}
