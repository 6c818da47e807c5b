package com.lannevel.adx.sdk.model;

/**
 * One pick of AdxManager: the network, the video format ("rw" or "fs") and the unit id.
 */
public class AdTypeInfo {
    private String source;
    private String videoAdType;
    private String unitId;

    public AdTypeInfo(String source, String videoAdType, String unitId) {
        this.source = source;
        this.videoAdType = videoAdType;
        this.unitId = unitId;
    }

    public String getSource() {
        return source;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public String getUnitId() {
        return unitId;
    }
}
