// Stand-in for Pangle/CSJ ads (com.pangle.cn:ads-sdk-pro): error of a failed ad load.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    final int mCode;
    final String mMsg;

    public CSJAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }
}
