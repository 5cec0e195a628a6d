/*
 * Plain holder for one badge-history response: a success flag, an error message and the list of
 * entries, each set on its own, so nothing here ties a false flag to a null list or to a message.
 */
package com.te.scaprim.business.entities;

import java.util.List;

/**
 * Result wrapper carrying a success flag, an error message and the badge history.
 */
public class SodexoDataBadgeHistorique {
    private boolean success;
    private String exceptionMessage;
    /**
     * Null until set; a list passed in is kept as given, without copying.
     */
    private List<SodexoBadgeHistorique> historique;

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

    public List<SodexoBadgeHistorique> getHistorique() {
        return historique;
    }

    public void setHistorique(List<SodexoBadgeHistorique> historique) {
        this.historique = historique;
    }
}
