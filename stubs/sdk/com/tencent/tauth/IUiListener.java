// Stand-in for QQ Open SDK (open_sdk jar): result callbacks of QQ sign-in and API calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
