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
        private String serverToken;

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setServerToken(String serverToken) {
            this.serverToken = serverToken;
            return this;
        }

        public SessionConfiguration build() {
            return new SessionConfiguration(this);
        }
    }
}
