// Stand-in for the WN ad SDK's WNAdConfig (not the real SDK).
package com.wannuosili.sdk;

import android.content.Context;

/** The stand-in needs none of these settings: the builder accepts and ignores them. */
public class WNAdConfig {

    public static class Builder {

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public WNAdConfig build() {
            return new WNAdConfig();
        }
    }
}
