/*
 * Static helpers: getProcessName reads /proc first and falls back to ActivityManager, and the two
 * formatters turn strings or BigDecimal amounts into fixed-decimal text with half-up rounding.
 */
package com.ixnoro.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.ixnoro.RunApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 进程名、距离、金额格式化
 */
public class Utils {

    /**
     * 根据进程号取进程名，取不到时返回 null
     */
    public static String getProcessName(int pid) {
        // cmdline holds the process's arguments separated by NUL bytes; only the first, the name,
        // is kept, from at most 256 bytes read.
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < Math.max(len, 0) && buffer[end] != 0) end++;
            String name = new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } catch (IOException ignore) {
        }
        Context context = RunApplication.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 接口返回的距离字符串保留 scale 位小数（四舍五入）；为空或不是数字时为 0
     */
    public static String getDistanceByScale(int scale, String distance) {
        BigDecimal value;
        try {
            value = TextUtils.isEmpty(distance) ? BigDecimal.ZERO : new BigDecimal(distance.trim());
        } catch (NumberFormatException e) {
            value = BigDecimal.ZERO;
        }
        // With scale 2, "2.345" gives 2.35 and " 7 " gives 7.00 after trimming; "abc" gives 0.00.
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 会计格式金额：千分位，保留两位小数，如 12345.6 -> 12,345.60
     */
    public static String accountantMoney(BigDecimal money) {
        // A null amount prints as 0.00.
        if (money == null) money = BigDecimal.ZERO;
        DecimalFormat format = new DecimalFormat("#,##0.00");
        // Half-up instead of DecimalFormat's default half-even, so 0.125 gives 0.13 rather than
        // 0.12. The separators follow the default locale.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(money);
    }
}
