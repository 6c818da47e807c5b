// Stand-in for the KS ad SDK's KsScene (not the real SDK).
package com.kwad.sdk.api;

/** The position id is not used by the stand-in. */
public class KsScene {

    public static class Builder {

        public Builder(long posId) {
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
