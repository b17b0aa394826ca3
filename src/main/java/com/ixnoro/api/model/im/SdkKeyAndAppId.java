/*
 * A plain holder for an integer app id and a string key used at IM login, with getters, setters
 * and no checks.
 */
package com.ixnoro.api.model.im;

/**
 * 立即登录聊天室  Im登陆需要的电子身份证 及密钥
 */
public class SdkKeyAndAppId {

    private int IM_SDKAPPID;
    private String KEY;

    public int getIM_SDKAPPID() {
        return IM_SDKAPPID;
    }

    public void setIM_SDKAPPID(int IM_SDKAPPID) {
        this.IM_SDKAPPID = IM_SDKAPPID;
    }

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }
}
