package com.ixnoro.module.base;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixnoro.widget.EmptyLayout;
import com.ixnoro.widget.LoadingDialog;
import com.ixnoro.widget.dialogfragment.AlertDialogFragment;
import com.ixnoro.widget.dialogfragment.DialogData;

/**
 * 描述：BaseActivity 与 BaseFragment 共用：布局中可选的加载/错误占位和下拉刷新（都可能为null），
 * 处理中对话框和提示对话框
 */
final class BaseViewHelper {

    private BaseViewHelper() {
    }

    /**
     * 下拉时调用 refresh
     */
    static void setOnRefresh(SwipeRefreshLayout swipeRefresh, Runnable refresh) {
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh.run();
                }
            });
        }
    }

    /**
     * 显示加载中，加载时不能下拉刷新
     */
    static void showLoading(EmptyLayout emptyLayout, SwipeRefreshLayout swipeRefresh) {
        if (emptyLayout != null) {
            emptyLayout.setEmptyStatus(EmptyLayout.STATUS_LOADING);
            if (swipeRefresh != null) {
                swipeRefresh.setEnabled(false);
            }
        }
    }

    static void hide(EmptyLayout emptyLayout) {
        if (emptyLayout != null) {
            emptyLayout.hide();
        }
    }

    /**
     * 显示网络错误，点击重试交给 retryListener
     */
    static void showNetError(EmptyLayout emptyLayout, EmptyLayout.OnRetryListener retryListener) {
        if (emptyLayout != null) {
            emptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_NET);
            emptyLayout.setRetryListener(retryListener);
        }
    }

    static void finishRefresh(SwipeRefreshLayout swipeRefresh) {
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(false);
        }
    }

    static void showAlertDialog(FragmentActivity activity, DialogData dialogData) {
        if (dialogData == null) {
            return;
        }
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        alertDialogFragment.setDialogData(dialogData);
        alertDialogFragment.show(activity, dialogData.getTag());
    }

    /**
     * 显示处理中对话框，dialog 为null时新建；返回显示的对话框
     */
    static LoadingDialog showLoadingDialog(LoadingDialog dialog, Context context, String msg, boolean cancelable) {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.setCancelable(cancelable);
        dialog.show(msg);
        return dialog;
    }

    static void hideLoadingDialog(LoadingDialog dialog) {
        if (dialog != null) {
            dialog.hide();
        }
    }
}
