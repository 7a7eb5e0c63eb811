/*
 * Stand-in for the Uber rides SDK's RideParameters (the SDK is not served here; see README "Stand-ins").
 */
package com.uber.sdk.android.rides;

public class RideParameters {
    private final Double pickupLatitude;
    private final Double pickupLongitude;
    private final Double dropoffLatitude;
    private final Double dropoffLongitude;
    private final String dropoffNickname;

    private RideParameters(Builder builder) {
        pickupLatitude = builder.pickupLatitude;
        pickupLongitude = builder.pickupLongitude;
        dropoffLatitude = builder.dropoffLatitude;
        dropoffLongitude = builder.dropoffLongitude;
        dropoffNickname = builder.dropoffNickname;
    }

    public Double getPickupLatitude() {
        return pickupLatitude;
    }

    public Double getPickupLongitude() {
        return pickupLongitude;
    }

    public Double getDropoffLatitude() {
        return dropoffLatitude;
    }

    public Double getDropoffLongitude() {
        return dropoffLongitude;
    }

    public String getDropoffNickname() {
        return dropoffNickname;
    }

    public static class Builder {
        private Double pickupLatitude;
        private Double pickupLongitude;
        private Double dropoffLatitude;
        private Double dropoffLongitude;
        private String dropoffNickname;

        /**
         * Nickname and address are dropped in this stub, while the SDK's builder keeps both.
         */
        public Builder setPickupLocation(double latitude, double longitude, String nickname, String address) {
            pickupLatitude = latitude;
            pickupLongitude = longitude;
            return this;
        }

        /**
         * The address is dropped here, though the SDK keeps it as well.
         */
        public Builder setDropoffLocation(double latitude, double longitude, String nickname, String address) {
            dropoffLatitude = latitude;
            dropoffLongitude = longitude;
            dropoffNickname = nickname;
            return this;
        }

        public RideParameters build() {
            return new RideParameters(this);
        }
    }
}
