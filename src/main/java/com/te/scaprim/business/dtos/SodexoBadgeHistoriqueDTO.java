/*
 * Moshi model for one badge history line with short JSON keys, where dates and amounts come both
 * raw and preformatted.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoBadgeHistoriqueDTO {

    /**
     * d is the raw date and dfmt its display form, and both stay strings.
     */
    @Json(name = "d")
    private String date;

    @Json(name = "dfmt")
    private String dateFormat;

    /**
     * Credit, debit and amount are floats, so sums of them can show rounding error, while mfmt
     * gives the display form.
     */
    @Json(name = "c")
    private float credit;

    @Json(name = "de")
    private float debit;

    @Json(name = "m")
    private float montant;

    @Json(name = "mfmt")
    private String montantFormat;

    @Json(name = "slv")
    private String statusLogicValue;

    /**
     * Defaults to false when iof is absent.
     */
    @Json(name = "iof")
    private boolean isOperationFinished;

    @Json(name = "tid")
    private String ticketId;

    public String getTicketId() {
        return ticketId;
    }

    public String getDate() {
        return date;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public float getCredit() {
        return credit;
    }

    public float getDebit() {
        return debit;
    }

    public float getMontant() {
        return montant;
    }

    public String getMontantFormat() {
        return montantFormat;
    }

    public String getStatusLogicValue() {
        return statusLogicValue;
    }

    public boolean isOperationFinished() {
        return isOperationFinished;
    }
}
