package com.te.scaprim.business.entities;

/**
 * Result wrapper carrying a success flag, an error message and the menus of the restaurant zones.
 */
public class SodexoDataMenuLightOpen {
    /**
     * Check this before reading menus: on failure, exceptionMessage carries the reason.
     */
    private boolean success;
    private String exceptionMessage;
    /**
     * Can be null when success is false; nothing here sets a default.
     */
    private SodexoMenuLightOpen menus;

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

    public SodexoMenuLightOpen getMenus() {
        return menus;
    }

    public void setMenus(SodexoMenuLightOpen menus) {
        this.menus = menus;
    }
}
