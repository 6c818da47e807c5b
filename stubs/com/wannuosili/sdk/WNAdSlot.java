// Stand-in for the WN ad SDK's WNAdSlot (not the real SDK).
package com.wannuosili.sdk;

/** The slot id and orientation are not used by the stand-in. */
public class WNAdSlot {

    public static class Builder {

        public Builder setSlotId(String slotId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public WNAdSlot build() {
            return new WNAdSlot();
        }
    }
}
