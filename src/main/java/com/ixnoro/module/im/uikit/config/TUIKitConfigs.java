/*
 * Holds one process-wide settings object, created lazily by getConfigs, whose setters return it so
 * calls can be chained. TUIKit.init reads its SDK config.
 */
package com.ixnoro.module.im.uikit.config;

import com.tencent.imsdk.v2.V2TIMSDKConfig;

/**
 * Settings of the chat UI kit, set before TUIKit.init.
 */
public class TUIKitConfigs {

    private static TUIKitConfigs sConfigs;
    private V2TIMSDKConfig sdkConfig;
    private CustomFaceConfig customFaceConfig;
    private GeneralConfig generalConfig;
    /**
     * The group live entry is on unless a caller turns it off.
     */
    private boolean enableGroupLiveEntry = true;

    private TUIKitConfigs() {
    }

    public static TUIKitConfigs getConfigs() {
        if (sConfigs == null) {
            sConfigs = new TUIKitConfigs();
        }
        return sConfigs;
    }

    public V2TIMSDKConfig getSdkConfig() {
        // Builds a default SDK config on first read when none was set, so init always receives a
        // non-null one and later reads get the same object.
        if (sdkConfig == null) {
            sdkConfig = new V2TIMSDKConfig();
        }
        return sdkConfig;
    }

    public TUIKitConfigs setSdkConfig(V2TIMSDKConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        return this;
    }

    public CustomFaceConfig getCustomFaceConfig() {
        // The emoji and general configs are null until set, so callers must handle null.
        return customFaceConfig;
    }

    public TUIKitConfigs setCustomFaceConfig(CustomFaceConfig customFaceConfig) {
        this.customFaceConfig = customFaceConfig;
        return this;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public TUIKitConfigs setGeneralConfig(GeneralConfig generalConfig) {
        this.generalConfig = generalConfig;
        return this;
    }

    public boolean isEnableGroupLiveEntry() {
        return enableGroupLiveEntry;
    }

    public void setEnableGroupLiveEntry(boolean enableGroupLiveEntry) {
        this.enableGroupLiveEntry = enableGroupLiveEntry;
    }
}
