// Stand-in for XPopup 2.x (not served): a popup placed next to the anchor view (atView): below it,
// above it (Top, or when there is no room below), or to its left/right, shifted by offsetX/offsetY.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams contentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    /** The anchor's bounds in this overlay's coordinates, or null without an anchor. */
    protected Rect anchorRect() {
        View anchor = popupInfo == null ? null : popupInfo.atView;
        if (anchor == null) return null;
        int[] me = new int[2], at = new int[2];
        getLocationOnScreen(me);
        anchor.getLocationOnScreen(at);
        int left = at[0] - me[0], top = at[1] - me[1];
        return new Rect(left, top, left + anchor.getWidth(), top + anchor.getHeight());
    }

    protected boolean showAbove(Rect at, int h) {
        PopupPosition p = popupInfo.popupPosition;
        if (p == PopupPosition.Top) return true;
        if (p == PopupPosition.Bottom) return false;
        return at.bottom + h > getHeight() && at.top - h >= 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Rect at = anchorRect();
        if (at == null || contentView == null) return;
        int w = contentView.getMeasuredWidth(), h = contentView.getMeasuredHeight();
        int x, y;
        PopupPosition p = popupInfo.popupPosition;
        if (p == PopupPosition.Left || p == PopupPosition.Right) {
            x = (p == PopupPosition.Left ? at.left - w : at.right) + popupInfo.offsetX;
            y = at.top + popupInfo.offsetY;
        } else {
            x = at.left + popupInfo.offsetX;
            y = (showAbove(at, h) ? at.top - h : at.bottom) + popupInfo.offsetY;
        }
        x = Math.max(0, Math.min(x, getWidth() - w));
        y = Math.max(0, Math.min(y, getHeight() - h));
        contentView.layout(x, y, x + w, y + h);
    }
}
