/*
 * Stand-in for the Uber rides SDK's ServerTokenSession (the SDK is not served here; see README "Stand-ins").
 */
package com.uber.sdk.rides.client;

public class ServerTokenSession extends Session {
    public ServerTokenSession(SessionConfiguration configuration) {
        super(configuration);
    }
}
