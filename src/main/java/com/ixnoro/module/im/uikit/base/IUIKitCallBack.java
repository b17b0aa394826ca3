/*
 * Result callback that gets an untyped payload on success, or the module name, error code and
 * message on failure.
 */
package com.ixnoro.module.im.uikit.base;

public interface IUIKitCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errorMsg);
}
