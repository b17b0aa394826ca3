// Stand-in for Pangle/CSJ ads (com.pangle.cn:ads-sdk-pro): how an ad is loaded.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN, PRELOAD, LOAD
}
