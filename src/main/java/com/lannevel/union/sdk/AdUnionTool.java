package com.lannevel.union.sdk;

import android.content.Context;

import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.WNHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the networks' app keys and the context, and starts the network SDKs. The channel is not
 * kept: nothing reads it.
 */
public class AdUnionTool {
    private static AdUnionTool sAdTool;

    private boolean debug;
    private Context context;
    private final Map<String, String> appKeys = new HashMap<>();

    private AdUnionTool() {
    }

    /**
     * Keeps the tool and initialises the TT, KS and WN SDKs with their keys (TT and WN skip a
     * missing key).
     */
    public static void initialize(AdUnionTool adUnionTool) {
        sAdTool = adUnionTool;
        TTHelper.initSdk(adUnionTool.context, adUnionTool.getAppId("tt"), adUnionTool.debug);
        KSHelper.initSdk(adUnionTool.context, adUnionTool.getAppId("ks"), adUnionTool.debug);
        WNHelper.initSdk(adUnionTool.context, adUnionTool.getAppId("wn"), adUnionTool.debug);
    }

    public static AdUnionTool getAdTool() {
        return sAdTool;
    }

    public String getAppId(String network) {
        return appKeys.get(network);
    }

    public Context getContext() {
        return context;
    }

    public UnionAdManager getAdManager() {
        return AdManager.get();
    }

    public static class Builder {
        private final AdUnionTool tool = new AdUnionTool();

        public Builder setDebug(boolean debug) {
            tool.debug = debug;
            return this;
        }

        public Builder setAppKey(String network, String appKey) {
            tool.appKeys.put(network, appKey);
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setContext(Context context) {
            tool.context = context;
            return this;
        }

        public AdUnionTool build() {
            return tool;
        }
    }
}
