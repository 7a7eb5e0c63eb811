/*
 * Stand-in for the Uber rides SDK's ApiError (the SDK is not served here; see README "Stand-ins").
 */
package com.uber.sdk.rides.client.error;

public class ApiError {
    private final String message;

    public ApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ApiError: " + message;
    }
}
