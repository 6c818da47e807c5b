package com.lannevel.union.sdk;

/**
 * One ad request: the slot and what is asked of it. The helpers write the chosen network's app
 * and unit ids onto it before each fetch.
 */
public class UnionAdSlot {
    private long slotId;
    private int adCount;
    private String unitId;
    private String appId;
    private float expressViewWidth;
    private float expressViewHeight;
    private int template;
    private int orientation;

    public long getSlotId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Nothing asks a slot for the mediation's own ads only, a slot type, or app and web info:
     * false, 0 and null always.
     */
    public boolean isUseLiquidOnly() {
        return false;
    }

    public int getSlotType() {
        return 0;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getTemplate() {
        return template;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getAppInfo() {
        return null;
    }

    public String getWebInfo() {
        return null;
    }

    public static class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }
}
