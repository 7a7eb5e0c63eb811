/*
 * Stand-in for the Uber rides SDK's SessionConfiguration (the SDK is not served here; see README "Stand-ins").
 */
package com.uber.sdk.rides.client;

public final class SessionConfiguration {
    private final String clientId;

    private SessionConfiguration(Builder builder) {
        clientId = builder.clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public static final class Builder {
        private String clientId;

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Estimates are computed here, with no server to hand the token to, so it is not kept.
         */
        public Builder setServerToken(String serverToken) {
            return this;
        }

        public SessionConfiguration build() {
            return new SessionConfiguration(this);
        }
    }
}
