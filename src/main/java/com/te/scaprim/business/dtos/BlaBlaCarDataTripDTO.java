/*
 * Moshi model for a trip search response: the trips list plus top-level distance and duration
 * integers.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

public class BlaBlaCarDataTripDTO {

    @Json(name = "trips")
    private List<BlaBlaCarTripDTO> trips;

    /**
     * Plain ints, unlike the per-trip values, which carry a unit.
     */
    @Json(name = "distance")
    private int distance;

    @Json(name = "duration")
    private int duration;

    public List<BlaBlaCarTripDTO> getTrips() {
        return trips;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
