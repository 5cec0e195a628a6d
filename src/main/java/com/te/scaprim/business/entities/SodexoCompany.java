package com.te.scaprim.business.entities;

/**
 * Company of a badge holder; only its name is kept.
 */
public class SodexoCompany {
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Stored as given, with no trimming or check.
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
