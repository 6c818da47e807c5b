// Stand-in for the Baidu ad SDK's RequestParameters (not the real SDK).
package com.baidu.mobad.feeds;

/** The download-confirm policy is not used by the stand-in: nothing is downloaded. */
public class RequestParameters {

    public static class Builder {

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
