package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.model.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import c.l.e.GameApplication;

/**
 * Entry point of the ADX part. Its AdxManager decides, per slot, which network serves the slot,
 * which video format it uses and which unit id each network has, all from small in-code tables.
 */
public class AdTool {
    private static AdTool sAdTool;
    private final AdxManager adxManager = new AdxManager();

    private AdTool() {
    }

    public static synchronized AdTool getAdTool() {
        if (sAdTool == null) {
            sAdTool = new AdTool();
        }
        return sAdTool;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public static class AdxManager {
        private static final String DEFAULT_SOURCE = "tt";
        private static final String DEFAULT_VIDEO_TYPE = "rw";

        /**
         * slot id -> {source network, video type}; a video type of null marks a feed slot. Slots
         * not listed use tt / rw.
         */
        private static final Map<Long, String[]> SLOTS = new HashMap<>();
        /**
         * network -> unit ids for {rw, fs, feed}. ks ids must parse as long.
         */
        private static final Map<String, String[]> UNIT_IDS = new HashMap<>();
        /**
         * network that failed -> networks to try next, in order; other networks use tt's.
         */
        private static final Map<String, List<String>> BACKUPS = new HashMap<>();
        /**
         * Networks that have no SDK in this build.
         */
        private static final List<String> NOT_SUPPORTED = Arrays.asList("__sdk__smb", "__sdk__ymb", "__sdk__mvt", "__sdk__upy");

        static {
            SLOTS.put(94001L, new String[]{"tt", null});

            UNIT_IDS.put("tt", new String[]{"945100001", "945100002", "945100003"});
            UNIT_IDS.put("gdt", new String[]{"4001100001", "4001100002", "4001100003"});
            UNIT_IDS.put("ks", new String[]{"5001100001", "5001100002", "5001100003"});
            UNIT_IDS.put("wn", new String[]{"6001100001", "6001100002", "6001100003"});
            UNIT_IDS.put("ssp", new String[]{"7001100001", "7001100002", "7001100003"});

            BACKUPS.put("tt", Arrays.asList("__sdk__gdt"));
            BACKUPS.put("gdt", Arrays.asList("__sdk__tt"));
            BACKUPS.put("adx", Arrays.asList("__sdk__tt", "__sdk__gdt"));
        }

        public AdTypeInfo chooseAdTypeInfo(long slotId) {
            String source = chooseAdSource(slotId);
            String[] slot = SLOTS.get(slotId);
            String videoAdType = slot != null && slot[1] != null ? slot[1] : DEFAULT_VIDEO_TYPE;
            return new AdTypeInfo(source, videoAdType, getAdUnitId(slotId, source, videoAdType));
        }

        public String chooseAdSource(long slotId) {
            String[] slot = SLOTS.get(slotId);
            return slot != null ? slot[0] : DEFAULT_SOURCE;
        }

        /**
         * The format is the slot's own: its video type, or "feed" for a feed slot.
         */
        public String getAdUnitId(long slotId, String network) {
            String[] slot = SLOTS.get(slotId);
            return getAdUnitId(slotId, network, slot == null ? DEFAULT_VIDEO_TYPE : (slot[1] == null ? "feed" : slot[1]));
        }

        /**
         * Returns "" for a network without unit ids.
         */
        public String getAdUnitId(long slotId, String network, String format) {
            String[] ids = UNIT_IDS.get(network);
            if (ids == null) {
                return "";
            }
            if ("fs".equals(format)) {
                return ids[1];
            }
            return "feed".equals(format) ? ids[2] : ids[0];
        }

        public int getFetchCount(long slotId) {
            return 3;
        }

        /**
         * A fresh list each call: the backups shrink it as they go.
         */
        public List<String> getBackupSdkList(String network) {
            List<String> list = BACKUPS.get(network);
            return new ArrayList<>(list != null ? list : BACKUPS.get("tt"));
        }

        /**
         * The full-screen backups: tt after gdt, gdt after any other network.
         */
        public List<String> getFullScreenBackupSdkList(String network) {
            return new ArrayList<>(Arrays.asList("gdt".equals(network) ? "__sdk__tt" : "__sdk__gdt"));
        }

        public List<String> getNotSupportSdkList() {
            return NOT_SUPPORTED;
        }

        /**
         * Keeps the user info in the ADX part's preferences.
         */
        public void setUserInfo(String json) {
            SharedPreferencesHelper.getInstance(GameApplication.getApplication()).putString("user_info", json);
        }
    }
}
