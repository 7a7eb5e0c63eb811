/*
 * Stand-in for the Uber rides SDK's Session (the SDK is not served here; see README "Stand-ins").
 */
package com.uber.sdk.rides.client;

public class Session {
    private final Authenticator authenticator;

    protected Session(SessionConfiguration configuration) {
        authenticator = new Authenticator(configuration);
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public static final class Authenticator {
        private final SessionConfiguration configuration;

        Authenticator(SessionConfiguration configuration) {
            this.configuration = configuration;
        }

        public SessionConfiguration getSessionConfiguration() {
            return configuration;
        }
    }
}
