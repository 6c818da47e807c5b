// Stand-in for the Baidu ad SDK's NativeErrorCode (not the real SDK).
package com.baidu.mobad.feeds;

/** The one code the stand-in gives: a refused request. */
public enum NativeErrorCode {
    LOAD_AD_FAILED
}
