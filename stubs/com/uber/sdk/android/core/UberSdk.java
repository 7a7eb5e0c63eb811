/*
 * Stand-in for the Uber rides SDK's UberSdk (the SDK is not served here; see README "Stand-ins"). No configuration is set, so the default one is empty.
 */
package com.uber.sdk.android.core;

import com.uber.sdk.rides.client.SessionConfiguration;

public final class UberSdk {
    private static final SessionConfiguration DEFAULT = new SessionConfiguration.Builder().build();

    public static SessionConfiguration getDefaultSessionConfiguration() {
        return DEFAULT;
    }
}
