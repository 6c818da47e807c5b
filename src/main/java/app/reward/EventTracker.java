/*
 * Each method stamps device_id into the parameters, creating a map when null is given, then
 * reports through TrackingSdk. trackEvent also reports to TCAgent after converting the map to a
 * fastjson JSONObject; the local and custom variants go to TrackingSdk only.
 */
package app.reward;

import c.l.e.GameApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.GlobalConfig;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {



    public static void trackEvent(String eventName, Map<String, String> params) {
        params = addDeviceId(params);
        TrackingSdk.report(eventName, params);
        // A round trip through a JSON string turns the map into the JSONObject that
        // TCAgent.onEvent takes; the label argument is an empty string.
        JSONObject map = JSON.parseObject(JSON.toJSONString(params));
        TCAgent.onEvent(GameApplication.getHostContext(), eventName,"",map);
    }

    public static void trackLocal(String eventName, Map<String, String> params) {
        params = addDeviceId(params);
        TrackingSdk.reportLocal(eventName, params);
    }

    public static void trackCustom(String eventName, Map<String, String> params) {
        params = addDeviceId(params);
        TrackingSdk.reportCustom(eventName, params);
    }

    /**
     * 增加 device id
     */
    private static Map<String, String> addDeviceId(Map<String, String> params) {
        if (params==null){
            params = new HashMap<>();
        }
        // Writes into the map the caller passed (a new one for null), so it also holds device_id.
        params.put("device_id", GlobalConfig.getInstance().getDeviceId());
        return params;
    }




}
