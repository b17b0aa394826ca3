// Stand-in for Pangle/CSJ ads (com.pangle.cn:ads-sdk-pro): the ad request description.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String mCodeId;
    private int mImgWidth;
    private int mImgHeight;
    private float mExpressWidth;
    private float mExpressHeight;
    private TTAdLoadType mLoadType = TTAdLoadType.UNKNOWN;

    private AdSlot() {
    }

    /**
     * Only the code id reads back here; the SDK's AdSlot also has getters for the sizes and load
     * type.
     */
    public String getCodeId() {
        return mCodeId;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImgWidth = width;
            mSlot.mImgHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressWidth = width;
            mSlot.mExpressHeight = height;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            mSlot.mLoadType = type;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
