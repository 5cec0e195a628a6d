/*
 * Plain holder for one portal-token response; the success flag, error message and token are
 * separate fields with no logic linking them, so a caller has to check each one it uses.
 */
package com.te.scaprim.business.entities;

/**
 * Result wrapper carrying a success flag, an error message and the portal token.
 */
public class SodexoDataTokenPortail {
    private boolean success;
    private String exceptionMessage;
    private SodexoTokenPortail token;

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

    public SodexoTokenPortail getToken() {
        return token;
    }

    public void setToken(SodexoTokenPortail token) {
        this.token = token;
    }
}
