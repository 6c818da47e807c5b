package com.lannevel.union.sdk.utils;

import android.util.Log;

/**
 * Counts the reward and full-screen videos handed to a listener in this process.
 */
public class UnionRewardAdCountUtils {
    private static int sRewardAdCount = 0;

    public static synchronized void addRewardAdCount() {
        sRewardAdCount++;
        Log.i("UAD_LOG", "reward ad count = " + sRewardAdCount);
    }
}
