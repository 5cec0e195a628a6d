/*
 * Mutable bean grouping a user's SodexoBadge and SodexoCompany; both start null and the setters
 * store the given references directly.
 */
package com.te.scaprim.business.entities;

public class SodexoUser {
    private SodexoBadge badge;
    private SodexoCompany company;

    public SodexoBadge getBadge() {
        return badge;
    }

    public void setBadge(SodexoBadge badge) {
        this.badge = badge;
    }

    public SodexoCompany getCompany() {
        return company;
    }

    public void setCompany(SodexoCompany company) {
        this.company = company;
    }
}
