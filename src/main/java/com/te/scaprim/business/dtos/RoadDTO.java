/*
 * Moshi model for a route response: a status string and an array of routes, each holding legs,
 * each holding steps. Legs carry the distance, duration, start and end points and addresses, while
 * steps carry only a duration and a travel mode. Fields are arrays rather than lists, and any
 * absent key leaves its field null.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class RoadDTO {

    @Json(name = "status")
    private String status;

    /**
     * Mapped from routes; it may be empty or null, so check it before indexing.
     */
    @Json(name = "routes")
    private ItineraryDTO[] itineraries;

    public ItineraryDTO[] getItineraries() {
        return itineraries;
    }

    public String getStatus() {
        return status;
    }

    public static class ItineraryDTO {

        /**
         * Mapped from the legs array of each route.
         */
        @Json(name = "legs")
        private InfoDTO[] info;

        public InfoDTO[] getInfo() {
            return info;
        }
    }

    public static class InfoDTO {

        @Json(name = "distance")
        private DistanceDurationDTO distanceDTO;

        @Json(name = "duration")
        private DistanceDurationDTO durationDTO;

        @Json(name = "start_location")
        private CoordinatesDTO startLocation;

        @Json(name = "end_location")
        private CoordinatesDTO endLocation;

        @Json(name = "start_address")
        private String startAddress;

        @Json(name = "end_address")
        private String endAddress;

        @Json(name = "steps")
        private GeneralStepDTO[] generalStepDTO;

        public DistanceDurationDTO getDistanceDTO() { return distanceDTO; }

        public DistanceDurationDTO getDurationDTO() { return durationDTO; }

        public GeneralStepDTO[] getGeneralStepDTO() { return generalStepDTO; }

        public String getStartAddress() { return startAddress; }

        public CoordinatesDTO getStartLocation() {
            return startLocation;
        }

        public String getEndAddress() { return endAddress; }

        public CoordinatesDTO getEndLocation() {
            return endLocation;
        }
    }

    /**
     * Shared by distance and duration: text is the display string, kept in the field named
     * distance even for durations, and value is the number.
     */
    public static class DistanceDurationDTO {

        @Json(name = "text")
        private String distance;

        /**
         * Held as a long, so large values don't overflow an int.
         */
        @Json(name = "value")
        private long value;

        public String getDistance() {
            return distance;
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * Latitude and longitude come from the lat and lng keys.
     */
    public static class CoordinatesDTO {

        @Json(name = "lat")
        private double latitude;

        @Json(name = "lng")
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * Steps map only duration and travel_mode, and other step keys are skipped.
     */
    public static class GeneralStepDTO {

        @Json(name = "duration")
        private DistanceDurationDTO durationDTO;

        @Json(name = "travel_mode")
        private String travelMode;

        public DistanceDurationDTO getDurationDTO() {
            return durationDTO;
        }

        public String getTravelMode() {
            return travelMode;
        }
    }
}
