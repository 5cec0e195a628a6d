/*
 * Moshi model for one record's fields, mapping snake_case JSON keys onto getters for status, kind,
 * counts and position.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class AutolibDTO {

    @Json(name = "charging_status")
    private String chargingStatus;

    /**
     * Moshi leaves int fields at 0 when their key is absent, so a 0 count can't be told apart from
     * a missing one.
     */
    @Json(name = "cars_counter_bluecar")
    private int carsCounterBluecar;

    @Json(name = "status")
    private String status;

    @Json(name = "kind")
    private String kind;

    @Json(name = "cars")
    private int cars;

    @Json(name = "charge_slots")
    private int chargeSlots;

    @Json(name = "slots")
    private int slots;

    /**
     * Coordinates kept as the raw JSON array in the order it lists them, and null if the key is
     * absent.
     */
    @Json(name = "geo_point")
    private double[] position;

    public String getStatus() {
        return status;
    }

    public String getKind() {
        return kind;
    }

    public String getChargingStatus() {
        return chargingStatus;
    }

    public int getCarsCounterBluecar() {
        return carsCounterBluecar;
    }

    public int getCars() {
        return cars;
    }

    public int getChargeSlots() {
        return chargeSlots;
    }

    public int getSlots() {
        return slots;
    }

    public double[] getPosition() {
        return position;
    }
}
