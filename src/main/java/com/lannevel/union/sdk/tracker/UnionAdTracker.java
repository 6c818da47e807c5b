/*
 * Every public method formats one line through log under the tag UAD_TRACK: the event word, the
 * target in brackets and an optional extra. Slot events print slotText and ad events print
 * AdInfo.toString. Tests read these lines back by their first word and by the network= field, so
 * the event words and layout must stay as they are.
 */
package com.lannevel.union.sdk.tracker;

import android.util.Log;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.model.AdInfo;

/**
 * Records each stage of an ad (request, fill, show, click, close, ...) in the log. Null
 * arguments are allowed.
 */
public class UnionAdTracker {
    private static final String TAG = "UAD_TRACK";

    /**
     * The extra is left off when null or empty, so fill(info) gives "fill [slot=... uuid=...]"
     * with nothing after the bracket; a null target prints as [null].
     */
    private static void log(String event, Object target, String extra) {
        Log.i(TAG, event + " [" + target + "]" + (extra == null || extra.isEmpty() ? "" : " " + extra));
    }

    /**
     * A null slot prints as slot=0 with no unit. Example: slot 5 with unit u1 gives "slot=5
     * unit=u1".
     */
    private static String slotText(UnionAdSlot slot) {
        return slot == null ? "slot=0" : "slot=" + slot.getSlotId() + " unit=" + slot.getUnitId();
    }

    public static void init(String network, int status, String message) {
        log("init", network, "status=" + status + " " + message);
    }

    public static void slot(UnionAdSlot slot, String source) {
        log("slot", slotText(slot), "source=" + source);
    }

    /**
     * network= must stay the last field, because the test takes everything after it as the network
     * name.
     */
    public static void realSlot(UnionAdSlot slot, String network) {
        log("realSlot", slotText(slot), "network=" + network);
    }

    /**
     * For callers that hold only a slot id; no unit is printed.
     */
    public static void error(long slotId, String network, int code, String message) {
        log("error", "slot=" + slotId, "network=" + network + " code=" + code + " " + message);
    }

    public static void error(UnionAdSlot slot, String network, int code, String message) {
        log("error", slotText(slot), "network=" + network + " code=" + code + " " + message);
    }

    public static void backupCount(UnionAdSlot slot, String sdk, int count) {
        log("backup", slotText(slot), "sdk=" + sdk + " count=" + count);
    }

    public static void fill(AdInfo adInfo) {
        log("fill", adInfo, null);
    }

    public static void show(AdInfo adInfo) {
        log("show", adInfo, null);
    }

    public static void impress(AdInfo adInfo) {
        log("impress", adInfo, null);
    }

    public static void click(AdInfo adInfo) {
        log("click", adInfo, null);
    }

    public static void close(AdInfo adInfo) {
        log("close", adInfo, null);
    }

    public static void complete(AdInfo adInfo) {
        log("complete", adInfo, null);
    }

    public static void reward(AdInfo adInfo) {
        log("reward", adInfo, null);
    }

    public static void skip(AdInfo adInfo) {
        log("skip", adInfo, null);
    }

    public static void drop(AdInfo adInfo) {
        log("drop", adInfo, null);
    }

    public static void downloadStart(AdInfo adInfo) {
        log("downloadStart", adInfo, null);
    }

    public static void installStart(AdInfo adInfo) {
        log("installStart", adInfo, null);
    }

    public static void installed(AdInfo adInfo) {
        log("installed", adInfo, null);
    }

    /**
     * durationMs is printed as given, for example duration=1500.
     */
    public static void exposure(AdInfo adInfo, long durationMs) {
        log("exposure", adInfo, "duration=" + durationMs);
    }

    public static void noShowRewardVideoAd(AdInfo adInfo, String source) {
        log("noShow", adInfo, "source=" + source);
    }
}
