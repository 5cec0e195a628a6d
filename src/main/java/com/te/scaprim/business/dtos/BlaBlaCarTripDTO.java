/*
 * Moshi model for one trip in a search result, grouping nested objects for places, meeting points,
 * prices, duration, distance and car. The nested static classes each map only the few keys read
 * here, and Moshi skips keys that no field maps. Getters return the parsed objects directly, so
 * any nested object is null when its key is missing from the JSON.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class BlaBlaCarTripDTO {

    @Json(name = "permanent_id")
    private String permanentId;

    /**
     * Kept as the raw JSON string; nothing here parses it into a date.
     */
    @Json(name = "departure_date")
    private String departureDate;

    /**
     * Two prices are read, this one and price_with_commission below, each exposing only its
     * display string.
     */
    @Json(name = "price")
    private PriceDTO price;

    @Json(name = "duration")
    private ValueDTO duration;

    @Json(name = "distance")
    private ValueDTO distance;

    @Json(name = "departure_place")
    private PlaceDTO departurePlace;

    @Json(name = "arrival_place")
    private PlaceDTO arrivalPlace;

    /**
     * Meeting points carry a named spot, while the places above carry a city and a street address.
     */
    @Json(name = "departure_meeting_point")
    private MeetingPointDTO departureMeetingPoint;

    @Json(name = "arrival_meeting_point")
    private MeetingPointDTO arrivalMeetingPoint;

    @Json(name = "price_with_commission")
    private PriceDTO priceWithCommission;

    @Json(name = "car")
    private CarDTO car;

    /**
     * seats_left and seats are separate counts, and both default to 0 if absent.
     */
    @Json(name = "seats_left")
    private int seatsLeft;

    @Json(name = "seats")
    private int seats;

    @Json(name = "freeway")
    private boolean freeway;

    public String getDepartureDate() {
        return departureDate;
    }

    public PlaceDTO getDeparturePlace() { return departurePlace; }

    public PlaceDTO getArrivalPlace() { return arrivalPlace; }

    public MeetingPointDTO getDepartureMeetingPoint() {
        return departureMeetingPoint;
    }

    public MeetingPointDTO getArrivalMeetingPoint() {
        return arrivalMeetingPoint;
    }

    public PriceDTO getPrice() {
        return price;
    }

    public PriceDTO getPriceWithCommission() {
        return priceWithCommission;
    }

    public int getSeatsLeft() {
        return seatsLeft;
    }

    public int getSeats() { return seats; }

    public ValueDTO getDuration() {
        return duration;
    }

    public ValueDTO getDistance() {
        return distance;
    }

    public String getPermanentId() {
        return permanentId;
    }

    public CarDTO getCar() {
        return car;
    }

    public boolean isFreeway() {
        return freeway;
    }

    public static class PlaceDTO {

        @Json(name = "city_name")
        private String city;

        @Json(name = "address")
        private String address;

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class MeetingPointDTO {

        @Json(name = "name")
        private String name;

        @Json(name = "city_name")
        private String city;

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }
    }

    /**
     * Only the preformatted string_value is read, so this class offers no numeric amount.
     */
    public static class PriceDTO {

        @Json(name = "string_value")
        private String stringValue;

        public String getStringValue() {
            return stringValue;
        }
    }

    /**
     * Pairs an integer value with its unit text, read from the JSON key unity.
     */
    public static class ValueDTO {

        @Json(name = "unity")
        private String unity;

        @Json(name = "value")
        private int value;

        public int getValue() {
            return value;
        }

        public String getUnity() {
            return unity;
        }
    }

    /**
     * Only make and model are mapped.
     */
    public static class CarDTO {

        @Json(name = "make")
        private String make;

        @Json(name = "model")
        private String model;

        public String getModel() {
            return model;
        }

        public String getMake() {
            return make;
        }
    }
}
