// Stand-in for QQ Open SDK (open_sdk jar): no QQ app here, so sign-in completes at once with this device's own QQ identity (SignIn); the token fields work.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    static final int ERROR_NOT_AVAILABLE = -6;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    /**
     * There is no QQ app to authorise with: the sign-in completes on the main thread with this
     * device's QQ identity (an open id kept on the device, a fresh token), as QQ's answer would.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            org.json.JSONObject answer = SignIn.authorise(activity);
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
        }
        return 0;
    }

    public void logout(Context context) {
        mToken.clear();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** A returning QQ screen: cancelled, or (since no QQ app answers here) an error. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(notAvailable());
        }
        return true;
    }

    static UiError notAvailable() {
        return new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available", "no QQ client on this device");
    }

    static void postNotAvailable(IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(notAvailable()));
        }
    }
}
