/*
 * Models a directions result as a tree of plain holders: the road holds a status string and
 * itineraries, each itinerary holds its legs, and each leg holds distance, duration, endpoints and
 * steps. DistanceDurationValue serves both distances and durations, so the same text and number
 * fields carry metres or seconds depending on where the object sits. Only Coordinates implements
 * Parcelable; the other types have no parcel code of their own.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Directions result: a status string plus itineraries, where each itinerary holds legs (info) and
 * each leg holds steps.
 */
public class Road {
    private Itinerary[] itineraries;
    /**
     * Kept as the raw string; nothing here maps it to a success or failure case.
     */
    private String status;

    public Itinerary[] getItineraries() {
        return itineraries;
    }

    public void setItineraries(Itinerary[] itineraries) {
        this.itineraries = itineraries;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One route, with one info per leg.
     */
    public static class Itinerary {
        private Info[] info;

        public Info[] getInfo() {
            return info;
        }

        public void setInfo(Info[] info) {
            this.info = info;
        }
    }

    /**
     * One leg: distance, duration, endpoints and steps.
     */
    public static class Info {
        private DistanceDurationValue distance;
        private DistanceDurationValue duration;
        /**
         * Stored as the array given, with no copy or sorting; null until set.
         */
        private GeneralStep[] generalSteps;
        private String startAddress;
        private Coordinates startLocation;
        private String endAddress;
        private Coordinates endLocation;

        public DistanceDurationValue getDistance() {
            return distance;
        }

        public void setDistance(DistanceDurationValue distance) {
            this.distance = distance;
        }

        public DistanceDurationValue getDuration() {
            return duration;
        }

        public void setDuration(DistanceDurationValue duration) {
            this.duration = duration;
        }

        public GeneralStep[] getGeneralSteps() {
            return generalSteps;
        }

        public void setGeneralSteps(GeneralStep[] generalSteps) {
            this.generalSteps = generalSteps;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public Coordinates getStartLocation() {
            return startLocation;
        }

        public void setStartLocation(Coordinates startLocation) {
            this.startLocation = startLocation;
        }

        public String getEndAddress() {
            return endAddress;
        }

        public void setEndAddress(String endAddress) {
            this.endAddress = endAddress;
        }

        public Coordinates getEndLocation() {
            return endLocation;
        }

        public void setEndLocation(Coordinates endLocation) {
            this.endLocation = endLocation;
        }
    }

    /**
     * Distance or duration: the readable text and the raw value (metres or seconds).
     */
    public static class DistanceDurationValue {
        /**
         * Holds the readable text for durations too, despite its name, since this type serves both
         * quantities.
         */
        private String distance;
        /**
         * A long, so large metre or second counts fit; the text and this value are set separately
         * and nothing keeps them in agreement.
         */
        private long value;

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }

    /**
     * One step: its duration and travel mode.
     */
    public static class GeneralStep {
        private DistanceDurationValue duration;
        /**
         * Kept as the raw mode string; no mapping to a fixed set of modes is done here.
         */
        private String travelMode;

        public DistanceDurationValue getDuration() {
            return duration;
        }

        public void setDuration(DistanceDurationValue duration) {
            this.duration = duration;
        }

        public String getTravelMode() {
            return travelMode;
        }

        public void setTravelMode(String travelMode) {
            this.travelMode = travelMode;
        }
    }

    /**
     * Latitude and longitude; Parcelable because it is passed to the map screen in an intent.
     */
    public static class Coordinates implements Parcelable {
        public static final Parcelable.Creator<Coordinates> CREATOR = new Parcelable.Creator<Coordinates>() {
            @Override
            public Coordinates createFromParcel(Parcel source) {
                return new Coordinates(source);
            }

            @Override
            public Coordinates[] newArray(int size) {
                return new Coordinates[size];
            }
        };
        private double latitude;
        private double longitude;

        public Coordinates() {
        }

        /**
         * Reads latitude then longitude, the order writeToParcel writes them; swapping either side
         * would silently exchange the two values rather than fail.
         */
        private Coordinates(Parcel in) {
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
        }
    }
}
