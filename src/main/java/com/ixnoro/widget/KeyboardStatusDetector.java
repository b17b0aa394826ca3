package com.ixnoro.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 软键盘显示/隐藏检测：根视图可见高度明显变小即认为键盘弹出
 */
public class KeyboardStatusDetector {
    private static final int SOFT_KEY_BOARD_MIN_HEIGHT = 100;
    private KeyboardVisibilityListener listener;
    private boolean visible;

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }

    public KeyboardStatusDetector registerActivity(Activity activity) {
        final View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int heightDiff = root.getRootView().getHeight() - (r.bottom - r.top);
            boolean nowVisible = heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT * root.getResources().getDisplayMetrics().density;
            if (nowVisible != visible) {
                visible = nowVisible;
                if (listener != null) {
                    listener.onVisibilityChanged(visible);
                }
            }
        });
        return this;
    }

    public KeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
        return this;
    }
}
