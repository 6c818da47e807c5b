// Stand-in for the TT ad SDK's AdSlot (not the real SDK).
package com.bytedance.sdk.openadsdk;

/** Keeps the ad count and the reward; code id, sizes, orientation, deep link and user id are ignored. */
public class AdSlot {

    int adCount;
    String rewardName = "";
    int rewardAmount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
