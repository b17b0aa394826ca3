// Stand-in for QQ Open SDK (open_sdk jar): the QQ user-info request, answered for the signed-in open id (no QQ server here).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.SignIn;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (mToken.getOpenId() == null || mToken.getAccessToken() == null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(new UiError(100030, "not signed in", "no QQ session")));
            return;
        }
        String openId = mToken.getOpenId();
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(SignIn.profile(openId)));
    }
}
