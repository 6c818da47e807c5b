// Stand-in switch shared by the GDT ad SDK stand-ins (not part of the real SDK).
package com.qq.e.comm;

import com.qq.e.comm.util.AdError;

public final class GDTStandIn {

    /** Set by tests only: every load answers with its no-ad/error callback instead of an ad. */
    public static boolean refuseLoads;

    private GDTStandIn() {
    }

    /** The error a refused load answers with. */
    public static AdError refusal() {
        return new AdError(5004, "no ad");
    }
}
