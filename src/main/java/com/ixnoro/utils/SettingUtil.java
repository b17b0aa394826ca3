/*
 * Resolves the app's colour resources through ContextCompat and forwards the location-service and
 * settings-page calls to GoSettingUtil unchanged, so callers reach both through one class.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.ixnoro.R;

/**
 * 主题颜色与系统设置跳转：主题色（colorPrimary）、白色、透明色；定位服务与权限设置页同 GoSettingUtil
 */
public class SettingUtil {

    /**
     * Private constructor, since the class holds only static methods.
     */
    private SettingUtil() {
    }

    /** 主题色 */
    public static int getColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public static int getWhiteColor(Context context) {
        return ContextCompat.getColor(context, R.color.white);
    }

    public static int getTransparentColor(Context context) {
        return ContextCompat.getColor(context, R.color.transparent);
    }

    /** 只有一种颜色（主题色）的 ColorStateList */
    public static ColorStateList getOneColorStateList(Context context) {
        // Every state of the returned list yields the primary colour, so a view tinted with it
        // looks the same when pressed, disabled or checked.
        return ColorStateList.valueOf(getColor(context));
    }

    public static boolean isLocServiceEnable(Context context) {
        return GoSettingUtil.isLocServiceEnable(context);
    }

    public static void goPerSetting(Context context) {
        GoSettingUtil.goPerSetting(context);
    }

    public static void goAppSettings(Context context) {
        GoSettingUtil.goAppSettings(context);
    }
}
