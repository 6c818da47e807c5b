// Stand-in for the TalkingData analytics SDK's TCAgent (not the real SDK).
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Logs each event. */
public class TCAgent {

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        Log.i("TCAgent", eventId + " " + label + " " + params);
    }
}
