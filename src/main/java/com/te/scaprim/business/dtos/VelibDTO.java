/*
 * Holds one bike-sharing station as Moshi reads it from JSON: status, bonus and banking strings,
 * the total and free stand counts, the count of available bikes, and a position array. There are
 * only getters, so parsing is the only thing that fills these fields.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class VelibDTO {

    @Json(name = "status")
    private String status;
    @Json(name = "bonus")
    private String bonus;
    /**
     * The counts are primitive ints, so a key missing from the JSON leaves 0 rather than null.
     */
    @Json(name = "bike_stands")
    private int bikeStands;
    @Json(name = "available_bike_stands")
    private int availableBikeStands;
    @Json(name = "banking")
    private String banking;
    @Json(name = "available_bikes")
    private int availableBikes;
    /**
     * Kept as a raw double array, as it appears in the JSON; the code here fixes neither its
     * length nor the order of its values.
     */
    @Json(name = "position")
    private double[] position;

    public String getStatus() {
        return status;
    }

    public String getBonus() {
        return bonus;
    }

    public int getBikeStands() {
        return bikeStands;
    }

    public int getAvailableBikeStands() {
        return availableBikeStands;
    }

    public String getBanking() {
        return banking;
    }

    public int getAvailableBikes() {
        return availableBikes;
    }

    public double[] getPosition() {
        return position;
    }
}
