/*
 * Stand-in for the Uber rides SDK's PriceEstimate (the SDK is not served here; see README "Stand-ins").
 */
package com.uber.sdk.rides.client.model;

public class PriceEstimate {
    private final String estimate;
    private final String displayName;

    public PriceEstimate(String estimate, String displayName) {
        this.estimate = estimate;
        this.displayName = displayName;
    }

    /**
     * A price range such as "A$10-14".
     */
    public String getEstimate() {
        return estimate;
    }

    public String getDisplayName() {
        return displayName;
    }
}
