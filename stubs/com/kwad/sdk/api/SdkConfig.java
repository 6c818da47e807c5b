// Stand-in for the KS ad SDK's SdkConfig (not the real SDK).
package com.kwad.sdk.api;

/** The stand-in needs none of these settings: the builder accepts and ignores them. */
public class SdkConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
