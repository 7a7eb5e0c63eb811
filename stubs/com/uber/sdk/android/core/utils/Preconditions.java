/*
 * Stand-in for the Uber rides SDK's Preconditions (the SDK is not served here; see README "Stand-ins").
 */
package com.uber.sdk.android.core.utils;

public final class Preconditions {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}
