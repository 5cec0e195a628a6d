/*
 * Plain postal address holder whose toString joins the non-blank parts into one line. Each part
 * passes through append, which trims it, skips it when null or blank, and puts the separator only
 * between parts already written, so no separator leads or doubles up.
 */
package com.te.scaprim.business.entities;

/**
 * Postal address of the user. toString gives the full address used as an itinerary end.
 */
public class Address {
    private String name;
    private String type;
    private String number;
    private String address1;
    private String zipCode;
    private String city;
    private String country;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * "address1, zipCode city, country", leaving out the missing parts; for example
     * "12 rue de la Paix, 75002 Paris".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        append(builder, address1, ", ");
        append(builder, zipCode, ", ");
        // City follows the zip code after a space when a zip code exists, and after a comma
        // otherwise; for example address1 "12 rue X", no zip and city "Lyon" give "12 rue X,
        // Lyon".
        append(builder, city, zipCode != null && !zipCode.trim().isEmpty() ? " " : ", ");
        append(builder, country, ", ");
        return builder.toString();
    }

    private static void append(StringBuilder builder, String part, String separator) {
        if (part != null && !part.trim().isEmpty()) {
            // The builder length tells whether anything was written yet, so the first kept part
            // gets no separator before it.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part.trim());
        }
    }
}
