/*
 * Plain holder for one balance response; the success flag, error message and balance are set on
 * their own, so no method here ties a false flag to a null balance or a message.
 */
package com.te.scaprim.business.entities;

/**
 * Result wrapper carrying a success flag, an error message and the badge balance.
 */
public class SodexoDataSolde {
    private boolean success;
    private String exceptionMessage;
    private SodexoSolde solde;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public SodexoSolde getSolde() {
        return solde;
    }

    public void setSolde(SodexoSolde solde) {
        this.solde = solde;
    }
}
