// Stand-in for the Baidu ad SDK's NativeErrorCode (not the real SDK).
package com.baidu.mobad.feeds;

/** The stand-in's requests never fail, so it has no codes to give. */
public enum NativeErrorCode {
}
