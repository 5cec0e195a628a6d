/*
 * Plain holder of one car-pool trip, built from nested value types: places carry only a city,
 * meeting points a name and a city, the price only its display text and the duration only a
 * number. Every object field starts null until its setter is called, so readers must check nested
 * objects before reaching into them.
 */
package com.te.scaprim.business.entities;

import org.joda.time.LocalDateTime;

/**
 * One car-pool trip: departure time, places, meeting points, price and duration.
 */
public class BlablacarTrip {
    private String permanentId;
    /**
     * Joda-Time LocalDateTime has no time zone, so this is the local departure time as given, not
     * an instant.
     */
    private LocalDateTime departureDate;
    private Place departurePlace;
    private Place arrivalPlace;
    private MeetingPoint departureMeetingPoint;
    private MeetingPoint arrivalMeetingPoint;
    /**
     * Kept as formatted text only; there is no numeric amount to add or compare prices with.
     */
    private Price priceWithCommission;
    /**
     * Seconds wrapped in a Value; for example 5400 is 1 h 30 min (5400 / 3600 = 1, remainder 1800
     * s = 30 min).
     */
    private Value duration;

    public String getPermanentId() {
        return permanentId;
    }

    public void setPermanentId(String permanentId) {
        this.permanentId = permanentId;
    }

    public LocalDateTime getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(LocalDateTime departureDate) {
        this.departureDate = departureDate;
    }

    public Place getDeparturePlace() {
        return departurePlace;
    }

    public void setDeparturePlace(Place departurePlace) {
        this.departurePlace = departurePlace;
    }

    public Place getArrivalPlace() {
        return arrivalPlace;
    }

    public void setArrivalPlace(Place arrivalPlace) {
        this.arrivalPlace = arrivalPlace;
    }

    public MeetingPoint getDepartureMeetingPoint() {
        return departureMeetingPoint;
    }

    public void setDepartureMeetingPoint(MeetingPoint departureMeetingPoint) {
        this.departureMeetingPoint = departureMeetingPoint;
    }

    public MeetingPoint getArrivalMeetingPoint() {
        return arrivalMeetingPoint;
    }

    public void setArrivalMeetingPoint(MeetingPoint arrivalMeetingPoint) {
        this.arrivalMeetingPoint = arrivalMeetingPoint;
    }

    public Price getPriceWithCommission() {
        return priceWithCommission;
    }

    public void setPriceWithCommission(Price priceWithCommission) {
        this.priceWithCommission = priceWithCommission;
    }

    public Value getDuration() {
        return duration;
    }

    public void setDuration(Value duration) {
        this.duration = duration;
    }

    /**
     * Price as formatted text, for display only.
     */
    public static class Price {
        private String stringValue;

        public String getStringValue() {
            return stringValue;
        }

        public void setStringValue(String stringValue) {
            this.stringValue = stringValue;
        }
    }

    /**
     * Numeric value; for the duration it is a number of seconds.
     */
    public static class Value {
        /**
         * Defaults to 0 when never set.
         */
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Precise pick-up or drop-off point, unlike Place, which holds only the city.
     */
    public static class MeetingPoint {
        private String name;
        private String city;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /**
     * Holds only the city of departure or arrival.
     */
    public static class Place {
        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
