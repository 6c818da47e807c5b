// Stand-in for the GDT ad SDK's AdError (not the real SDK).
package com.qq.e.comm.util;

/** The error of a refused load (see com.qq.e.comm.GDTStandIn). */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
