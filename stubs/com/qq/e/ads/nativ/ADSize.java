// Stand-in for the GDT ad SDK's ADSize (not the real SDK).
package com.qq.e.ads.nativ;

/** Sizes are ignored by the stand-in. */
public class ADSize {

    public ADSize(int width, int height) {
    }
}
