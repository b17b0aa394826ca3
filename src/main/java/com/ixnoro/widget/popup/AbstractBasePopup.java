/*
 * Wraps a focusable, full-width PopupWindow around a subclass layout. The constructor inflates the
 * layout, binds ButterKnife fields, then calls initView and initEvent. showPopupWindow places the
 * popup by popupGravity, and the dismiss listener forwards to the onDismiss hook.
 */
package com.ixnoro.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

/**
 * 弹窗基类：布局由 getLayoutResId 给出，构造时绑定控件并调用 initView / initEvent；
 * showPopupWindow(anchor) 按 setPopupGravity 显示在锚点下方/上方或屏幕中间
 */
public abstract class AbstractBasePopup {
    protected Context mContext;
    private final PopupWindow popupWindow;
    private final View contentView;
    private int popupGravity = Gravity.BOTTOM;

    public AbstractBasePopup(Context context) {
        mContext = context;
        // getLayoutResId, initView and initEvent run from this base constructor, before the
        // subclass's field initializers, so they must not rely on those fields.
        contentView = LayoutInflater.from(context).inflate(getLayoutResId(), null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Color 0 is fully transparent, so only the layout's own background shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this::onDismiss);
        ButterKnife.bind(this, contentView);
        initView();
        initEvent();
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initEvent();

    public View getContentView() {
        return contentView;
    }

    public AbstractBasePopup setBackgroundColor(int color) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(color));
        return this;
    }

    public AbstractBasePopup setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    public void showPopupWindow(View anchor) {
        // An anchor that is not attached to a window has no token, and then nothing is shown.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if ((popupGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // A drop-down starts at the anchor's bottom, so this offset lifts the popup by the
            // anchor height plus the content height; for example, 100 + 300 = 400 px up.
            popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - contentView.getMeasuredHeight());
        } else if (popupGravity == Gravity.CENTER) {
            popupWindow.showAtLocation(anchor.getRootView(), Gravity.CENTER, 0, 0);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** 弹窗关闭后调用 */
    public void onDismiss() {
    }
}
