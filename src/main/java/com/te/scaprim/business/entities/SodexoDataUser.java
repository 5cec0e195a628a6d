/*
 * Plain holder for one user response; the success flag, error message and user are set
 * independently, and nothing here ties a false flag to a null user or a message.
 */
package com.te.scaprim.business.entities;

/**
 * Result wrapper carrying a success flag, an error message and the user.
 */
public class SodexoDataUser {
    private boolean success;
    private String exceptionMessage;
    private SodexoUser user;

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

    public SodexoUser getUser() {
        return user;
    }

    public void setUser(SodexoUser user) {
        this.user = user;
    }
}
