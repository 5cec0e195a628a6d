/*
 * Moshi model for a badge, mapping the short JSON keys bn, bnu, biv and bive to a name, a number
 * and two flags.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoBadgeDTO {

    @Json(name = "bn")
    private String badgeNom;

    @Json(name = "bnu")
    private String badgeNumero;

    /**
     * Both flags default to false when their key is absent.
     */
    @Json(name = "biv")
    private boolean badgeIsValid;

    @Json(name = "bive")
    private boolean badgeIsVerified;

    public String getBadgeNom() {
        return badgeNom;
    }

    public String getBadgeNumero() {
        return badgeNumero;
    }

    public boolean isBadgeIsValid() {
        return badgeIsValid;
    }

    public boolean isBadgeIsVerified() {
        return badgeIsVerified;
    }
}
