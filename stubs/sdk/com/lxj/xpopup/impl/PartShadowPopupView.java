// Stand-in for XPopup 2.x (not served): a full-width popup that unfolds from the anchor view's lower
// edge (or upper edge for Top), with the shadow only on that side of the anchor.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.AttachPopupView;

public class PartShadowPopupView extends AttachPopupView {
    private final Paint mShadowPaint = new Paint();
    private final Rect mShadow = new Rect();

    public PartShadowPopupView(Context context) {
        super(context);
        setWillNotDraw(false);
        mShadowPaint.setColor(SHADOW_COLOR);
    }

    @Override
    protected FrameLayout.LayoutParams contentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected void applyShadow() {
        setBackgroundColor(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect at = anchorRect();
        if (at == null || contentView == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int h = contentView.getMeasuredHeight();
        boolean above = showAbove(at, h);
        int y = (above ? at.top - h : at.bottom) + popupInfo.offsetY;
        contentView.layout(0, y, getWidth(), y + h);
        if (above) mShadow.set(0, 0, getWidth(), at.top);
        else mShadow.set(0, at.bottom, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (popupInfo != null && popupInfo.hasShadowBg) canvas.drawRect(mShadow, mShadowPaint);
    }
}
