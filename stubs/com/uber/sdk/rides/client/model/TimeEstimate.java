/*
 * Stand-in for the Uber rides SDK's TimeEstimate (the SDK is not served here; see README "Stand-ins").
 */
package com.uber.sdk.rides.client.model;

public class TimeEstimate {
    private final int estimate;
    private final String displayName;

    public TimeEstimate(int estimateSeconds, String displayName) {
        this.estimate = estimateSeconds;
        this.displayName = displayName;
    }

    /**
     * Seconds until a car reaches the pickup.
     */
    public int getEstimate() {
        return estimate;
    }

    public String getDisplayName() {
        return displayName;
    }
}
