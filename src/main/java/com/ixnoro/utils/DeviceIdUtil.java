/*
 * Derives a stable device id: SHA-1 over ANDROID_ID plus manufacturer and model, or, when
 * ANDROID_ID is unusable, over a random UUID created once and kept in private SharedPreferences so
 * later calls hash the same value. The result is 40 lowercase hex characters.
 */
package com.ixnoro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 设备唯一标识：由 ANDROID_ID 和机型信息做 SHA-1 得到；取不到 ANDROID_ID 时生成一个随机 UUID 并保存，
 * 之后一直使用同一个值
 */
public class DeviceIdUtil {

    private static final String PREFS = "device_id_prefs";
    private static final String KEY_RANDOM_ID = "random_device_id";

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source;
        // An empty ANDROID_ID and this one fixed value both take the stored-UUID branch.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            source = androidId + android.os.Build.MANUFACTURER + android.os.Build.MODEL;
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            source = sp.getString(KEY_RANDOM_ID, null);
            if (source == null) {
                source = UUID.randomUUID().toString();
                // apply writes to disk asynchronously, but the in-memory preferences hold the
                // value at once, so the next call in this process reads it.
                sp.edit().putString(KEY_RANDOM_ID, source).apply();
            }
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback without hashing: the raw source string with its dashes removed.
            return source.replace("-", "");
        }
    }
}
