/*
 * Changes the activity window's status-bar colour, transparency and icon tint through Window flags
 * and decor-view system UI flags. It also shifts views down by the status-bar height so that
 * content drawn under the bar stays visible. The colour methods use setTransparentStatusBar or the
 * same flag changes inline, and clampAlpha keeps every alpha in 0..255. fitStatusBarPadding and
 * setTranslucentForImageView share one view tag as a done marker, so a view already offset by
 * either is left alone by both.
 */
package com.ixnoro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类：状态栏颜色、透明、亮/暗色图标，以及给标题栏留出状态栏高度
 */
public class StatusBarUtil {

    /** 默认的状态栏遮罩透明度 */
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;
    /** 标记已加过状态栏偏移的 view，避免重复偏移 */
    private static final int TAG_KEY_HAVE_SET_OFFSET = -123;

    /**
     * 状态栏图标和文字为深色（用于浅色背景）
     */
    public static void setLightMode(Activity activity) {
        // The light-status-bar flag needs API 23, and on older versions the call does nothing.
        // OR-ing keeps the decor's other system UI flags.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 状态栏图标和文字为浅色（用于深色背景）
     */
    public static void setDarkMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        // Clears only the light-status-bar bit and leaves the other flags as they are.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * 设置状态栏颜色，statusBarAlpha(0~255) 越大颜色越暗，0 为原色
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (activity == null) return;
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, hence both flag changes before it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
    }

    /**
     * 状态栏和导航栏都透明，内容延伸到两者之下
     */
    public static void setTransparentStatusAndNav(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION lay the content out behind both bars;
        // LAYOUT_STABLE keeps the reported insets fixed while the bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * CoordinatorLayout 页面使用：内容延伸到状态栏下，状态栏为 alpha 的半透明黑色
     */
    public static void setTranslucentForCoordinatorLayout(Activity activity, int statusBarAlpha) {
        if (activity == null) return;
        setTransparentStatusBar(activity);
        // Black with the clamped alpha: 112 gives 0x70000000, and 0 gives a fully transparent bar.
        activity.getWindow().setStatusBarColor(Color.argb(clampAlpha(statusBarAlpha), 0, 0, 0));
    }

    /**
     * 头部是图片的页面：状态栏全透明，needOffsetView 下移一个状态栏高度
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        setTranslucentForImageView(activity, 0, needOffsetView);
    }

    /**
     * 头部是图片的页面：状态栏为 alpha 的半透明黑色，needOffsetView 下移一个状态栏高度
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        if (activity == null) return;
        setTransparentStatusBar(activity);
        activity.getWindow().setStatusBarColor(Color.argb(clampAlpha(statusBarAlpha), 0, 0, 0));
        if (needOffsetView != null) {
            // A view already marked keeps its margin; without this check every call would add
            // another status-bar height.
            Object haveSetOffset = needOffsetView.getTag(TAG_KEY_HAVE_SET_OFFSET);
            if (haveSetOffset != null && (Boolean) haveSetOffset) {
                return;
            }
            ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
            // Only margin-capable layout params get the extra top margin. The tag below is set
            // either way, so a view without such params is marked and later calls skip it.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(mlp.leftMargin, mlp.topMargin + getStatusBarHeight(activity),
                        mlp.rightMargin, mlp.bottomMargin);
                needOffsetView.setLayoutParams(mlp);
            }
            needOffsetView.setTag(TAG_KEY_HAVE_SET_OFFSET, true);
        }
    }

    /**
     * 把占位 view 的高度设为状态栏高度
     */
    public static void fitStatusBarHeight(View view) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = getStatusBarHeight(view.getContext());
        // A view without layout params gets full width and the status-bar height; otherwise only
        // the height is replaced.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * 给 view 顶部加上状态栏高度的 padding（只加一次）
     */
    public static void fitStatusBarPadding(View view) {
        if (view == null) return;
        Object haveSetOffset = view.getTag(TAG_KEY_HAVE_SET_OFFSET);
        if (haveSetOffset != null && (Boolean) haveSetOffset) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
        view.setTag(TAG_KEY_HAVE_SET_OFFSET, true);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the height up by name among the platform's dimension resources, giving 0 when that
        // resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private static int clampAlpha(int alpha) {
        // Example: 300 becomes 255 and -5 becomes 0.
        return Math.max(0, Math.min(255, alpha));
    }

    /**
     * 按 alpha 把颜色压暗：alpha 为 0 时返回原色，255 时为黑色
     */
    private static int calculateStatusColor(int color, int alpha) {
        // Alpha 0 returns the colour as given, including its own alpha channel; every other path
        // builds an opaque colour.
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded: with alpha 112 the factor is about
        // 0.561, so a red of 200 becomes 112.
        float a = 1 - clampAlpha(alpha) / 255f;
        int red = (int) (((color >> 16) & 0xff) * a + 0.5);
        int green = (int) (((color >> 8) & 0xff) * a + 0.5);
        int blue = (int) ((color & 0xff) * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
