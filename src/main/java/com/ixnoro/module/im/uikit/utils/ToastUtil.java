/*
 * Both static toast helpers forward the message to ToastUtils.showToast, so long and short
 * requests behave the same.
 */
package com.ixnoro.module.im.uikit.utils;

import com.ixnoro.utils.ToastUtils;

/**
 * toast统一管理类
 */
public class ToastUtil {
    public static final void toastLongMessage(final String msg) {
        ToastUtils.showToast(msg);
    }

    public static final void toastShortMessage(final String msg) {
        ToastUtils.showToast(msg);
    }
}
