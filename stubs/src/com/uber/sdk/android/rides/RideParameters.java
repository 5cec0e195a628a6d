/*
 * Stand-in for the Uber Android SDK (not served by any registry here): pickup and drop-off of a
 * ride request (coordinates, nickname, formatted address).
 */
package com.uber.sdk.android.rides;

public class RideParameters {

    final Double pickupLatitude;
    final Double pickupLongitude;
    final String pickupNickname;
    final String pickupAddress;
    final Double dropoffLatitude;
    final Double dropoffLongitude;
    final String dropoffNickname;
    final String dropoffAddress;

    private RideParameters(Builder builder) {
        pickupLatitude = builder.pickupLatitude;
        pickupLongitude = builder.pickupLongitude;
        pickupNickname = builder.pickupNickname;
        pickupAddress = builder.pickupAddress;
        dropoffLatitude = builder.dropoffLatitude;
        dropoffLongitude = builder.dropoffLongitude;
        dropoffNickname = builder.dropoffNickname;
        dropoffAddress = builder.dropoffAddress;
    }

    public static class Builder {

        private Double pickupLatitude;
        private Double pickupLongitude;
        private String pickupNickname;
        private String pickupAddress;
        private Double dropoffLatitude;
        private Double dropoffLongitude;
        private String dropoffNickname;
        private String dropoffAddress;

        public Builder setPickupLocation(double latitude, double longitude, String nickname, String formattedAddress) {
            pickupLatitude = latitude;
            pickupLongitude = longitude;
            pickupNickname = nickname;
            pickupAddress = formattedAddress;
            return this;
        }

        public Builder setDropoffLocation(double latitude, double longitude, String nickname, String formattedAddress) {
            dropoffLatitude = latitude;
            dropoffLongitude = longitude;
            dropoffNickname = nickname;
            dropoffAddress = formattedAddress;
            return this;
        }

        public RideParameters build() {
            return new RideParameters(this);
        }
    }
}
