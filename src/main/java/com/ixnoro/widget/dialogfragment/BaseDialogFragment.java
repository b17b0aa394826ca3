/*
 * Gives every dialog in the app one lifecycle: the subclass names a layout, onCreateView inflates
 * it and binds it with ButterKnife, and once the activity exists initView, initData and initEvent
 * run. onStart then sizes and places the dialog window from the overridable getters. A subclass
 * changes look and placement only by overriding getWidth, getHeight, getGravity, getStyle,
 * getAnimation and isBackgroundTransparent. mContext and mActivity are filled by
 * show(FragmentActivity, tag) or in onAttach, so they hold values before any init hook runs, and
 * the bindings are released in onDestroyView.
 */
package com.ixnoro.widget.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnoro.R;

/**
 * 项目中的DialogFragment基类,统一处理样式（居中等弹框，底部弹框见BaseSheetDialogFragment）
 **/
public abstract class BaseDialogFragment extends DialogFragment {

    protected View mRootView;
    protected Context mContext;
    /**
     * Stays null when the attach context is not a FragmentActivity and show(FragmentActivity, tag)
     * was not used.
     */
    protected FragmentActivity mActivity;
    private Unbinder unbinder;

    /**
     * Keeps the activity so subclasses have a context before attach.
     */
    public void show(FragmentActivity activity, String tag) {
        mActivity = activity;
        mContext = activity;
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Also covers a dialog shown through show(FragmentManager, tag).
        mContext = context;
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, so the theme from getStyle is applied here
        // rather than later.
        setStyle(DialogFragment.STYLE_NORMAL, getStyle());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself; the container
        // only supplies layout params.
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        // Binds the subclass's annotated fields to views inside mRootView; the Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views bound in onCreateView already exist here; order: view, data, events.
        initView(mRootView);
        initData();
        initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not showing as a dialog, and then no window
        // settings apply.
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            if (isBackgroundTransparent()) {
                window.setBackgroundDrawableResource(R.drawable.transparent_drawable);
            }
            // The window exists only once the dialog is created, so the size is applied here.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getWidth();
            params.height = getHeight();
            params.gravity = getGravity();
            params.windowAnimations = getAnimation();
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the reference makes a second onDestroyView do nothing instead of unbinding
            // twice.
            unbinder = null;
        }
    }

    protected abstract int getLayoutRes();

    /**
     * By default the dialog is full width, as high as its content and pinned to the bottom; any of
     * these getters can be overridden.
     */
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected int getStyle() {
        return R.style.DialogTheme;
    }

    protected int getAnimation() {
        return R.style.DialogAnimation;
    }

    protected boolean isBackgroundTransparent() {
        return false;
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }
}
