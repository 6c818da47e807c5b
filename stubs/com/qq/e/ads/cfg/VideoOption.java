// Stand-in for the GDT ad SDK's VideoOption (not the real SDK).
package com.qq.e.ads.cfg;

/** The stand-in plays no video: the options are accepted and ignored. */
public class VideoOption {

    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
