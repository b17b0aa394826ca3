// Stand-in for QQ Open SDK (open_sdk jar): the app id, access token and open id of a QQ session.
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;
    private String mAccessToken;
    private String mOpenId;
    private long mExpireTimeMillis;

    public QQToken(String appId) {
        mAppId = appId;
    }


    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        mAccessToken = token;
        long seconds = 0;
        // An unparsable or null expiry counts as zero seconds, so isSessionValid is false at once;
        // the QQ SDK lets the NumberFormatException through instead.
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException ignored) {
        }
        mExpireTimeMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpireTimeMillis;
    }

    public void clear() {
        mAccessToken = null;
        mOpenId = null;
        mExpireTimeMillis = 0;
    }
}
