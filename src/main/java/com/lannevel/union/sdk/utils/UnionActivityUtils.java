package com.lannevel.union.sdk.utils;

import android.app.Activity;

import app.reward.ActivityTracker;

/**
 * The activity the networks load into: the one the app's ActivityTracker holds.
 */
public class UnionActivityUtils {
    private static final UnionActivityUtils sInstance = new UnionActivityUtils();

    private UnionActivityUtils() {
    }

    public static UnionActivityUtils getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getActivity();
    }
}
