package com.te.scaprim.business.entities;

/**
 * Result carrying only a success flag and an error message.
 */
public class SodexoNoDataUser {
    private boolean success;
    private String exceptionMessage;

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
}
