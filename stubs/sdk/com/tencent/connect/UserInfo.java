// Stand-in for QQ Open SDK (open_sdk jar): the QQ user-info request; no QQ server here, so it reports an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(new UiError(-6, "QQ user info is not available", "no QQ server reachable")));
    }
}
