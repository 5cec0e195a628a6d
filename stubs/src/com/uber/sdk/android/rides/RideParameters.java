/*
 * Stand-in for the Uber Android SDK (not served by any registry here): pickup and drop-off of a
 * ride request (coordinates, nickname, formatted address).
 */
package com.uber.sdk.android.rides;

public class RideParameters {

    Location pickup;
    Location dropoff;

    private RideParameters() {
    }

    static class Location {

        final double latitude;
        final double longitude;
        final String nickname;
        final String address;

        Location(double latitude, double longitude, String nickname, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.nickname = nickname;
            this.address = address;
        }
    }

    public static class Builder {

        private final RideParameters parameters = new RideParameters();

        public Builder setPickupLocation(double latitude, double longitude, String nickname, String formattedAddress) {
            parameters.pickup = new Location(latitude, longitude, nickname, formattedAddress);
            return this;
        }

        public Builder setDropoffLocation(double latitude, double longitude, String nickname, String formattedAddress) {
            parameters.dropoff = new Location(latitude, longitude, nickname, formattedAddress);
            return this;
        }

        /**
         * This returns the builder's one instance, so a location set after build() changes
         * parameters that were already built. The SDK's builder makes a new object on each call.
         */
        public RideParameters build() {
            return parameters;
        }
    }
}
