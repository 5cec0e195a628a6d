/*
 * Moshi model for a portal token reply: the token with client and user ids and the client name,
 * plus badge fields.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoTokenPortailDTO {

    @Json(name = "t")
    private String token;

    /**
     * Both ids default to 0 when their key is absent.
     */
    @Json(name = "cid")
    private int clientId;

    @Json(name = "uid")
    private int userId;

    @Json(name = "cn")
    private String clientNom;

    /**
     * bn, bnu, biv and bive are the same keys SodexoBadgeDTO maps, held inline here rather than as
     * a nested object.
     */
    @Json(name = "bn")
    private String badgeNom;

    @Json(name = "bnu")
    private String badgeNumero;

    @Json(name = "biv")
    private boolean badgeIsValid;

    @Json(name = "bive")
    private boolean badgeIsVerified;

    public String getToken() {
        return token;
    }

    public int getClientId() {
        return clientId;
    }

    public int getUserId() {
        return userId;
    }

    public String getClientNom() {
        return clientNom;
    }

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
