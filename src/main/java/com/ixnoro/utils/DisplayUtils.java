/*
 * Screen measurements and dp conversion, all read through the application context from
 * RunApplication. width and height come from the resource display metrics, the real pair from the
 * default display's real metrics with the resource metrics as fallback, and isNavigationBarExist
 * reports the bottom window inset to a listener once the decor view receives insets.
 */
package com.ixnoro.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.ixnoro.RunApplication;

/**
 * 屏幕尺寸与 dp 换算
 */
public class DisplayUtils {

    public interface OnNavigationStateListener {
        void onNavigationState(boolean isNavigationBarExist, int height);
    }

    private static Context context() {
        return RunApplication.getContext();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28 px.
        return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    /**
     * 可用区域宽度（不含系统装饰）
     */
    public static int width() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 可用区域高度（不含状态栏以外的系统装饰，如导航栏）
     */
    public static int height() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕真实宽度（含导航栏等系统装饰）
     */
    public static int realWidth() {
        return realMetrics().widthPixels;
    }

    /**
     * 屏幕真实高度（含导航栏等系统装饰）
     */
    public static int realHeight() {
        return realMetrics().heightPixels;
    }

    private static DisplayMetrics realMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display != null) {
            display.getRealMetrics(metrics);
        } else {
            // Without a display the result matches width and height, which exclude system
            // decorations.
            metrics.setTo(context().getResources().getDisplayMetrics());
        }
        return metrics;
    }

    /**
     * 判断虚拟导航栏是否显示，结果在窗口 insets 可用时回调（可能是异步的）
     */
    public static void isNavigationBarExist(Activity activity, final OnNavigationStateListener listener) {
        if (activity == null || listener == null) return;
        final View decorView = activity.getWindow().getDecorView();
        // Replaces any insets listener already set on the decor view, and fires again each time
        // insets are re-applied, so the listener can be called more than once.
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Any bottom system window inset counts as a navigation bar; 0 means none.
                int height = insets.getSystemWindowInsetBottom();
                listener.onNavigationState(height > 0, height);
                // Passing the insets on to the view's default handling keeps normal layout
                // behaviour.
                return v.onApplyWindowInsets(insets);
            }
        });
        // Asks for a fresh insets pass so the listener fires even when insets were already
        // applied.
        decorView.requestApplyInsets();
    }
}
