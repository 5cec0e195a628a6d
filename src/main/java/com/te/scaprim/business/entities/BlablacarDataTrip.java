/*
 * Mutable wrapper around a list of BlablacarTrip objects; the list is stored and returned exactly
 * as given.
 */
package com.te.scaprim.business.entities;

import java.util.List;

public class BlablacarDataTrip {

    private List<BlablacarTrip> trips;

    public List<BlablacarTrip> getTrips() {
        return trips;
    }

    public void setTrips(List<BlablacarTrip> trips) {
        this.trips = trips;
    }
}
