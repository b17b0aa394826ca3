/*
 * Device facts for the app: getDeviceId hands the application context to DeviceIdUtil,
 * getLocalIpAddress walks the network interfaces for the first non-loopback IPv4 address,
 * getBrandType folds manufacturer names into a few brand families, and isBeyondAndroidM tells
 * whether runtime permissions apply.
 */
package com.ixnoro.utils;

import android.os.Build;

import com.ixnoro.RunApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * 设备信息：设备标识、本机 IP、手机品牌、系统版本
 */
public class DeviceUtil {

    /** 与 DeviceIdUtil 同一个设备标识 */
    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId(RunApplication.getContext());
    }

    /**
     * 本机 IPv4 地址（非回环），取不到时为 "127.0.0.1"
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces are visited in system order, so when Wi-Fi and mobile are both up the
            // first match wins and IPv6 addresses are skipped; a null interface list makes
            // Collections.list throw the NullPointerException caught below.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException ignore) {
        }
        return "127.0.0.1";
    }

    /**
     * 手机品牌：huawei（含荣耀）、xiaomi（含红米）、oppo、vivo，其他为小写的厂商名
     */
    public static String getBrandType() {
        String brand = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        // Substring matching on the lowercased name, e.g. "HONOR" becomes "honor" and maps to
        // "huawei".
        if (brand.contains("huawei") || brand.contains("honor")) return "huawei";
        if (brand.contains("xiaomi") || brand.contains("redmi")) return "xiaomi";
        if (brand.contains("oppo")) return "oppo";
        if (brand.contains("vivo")) return "vivo";
        return brand;
    }

    /** 是否 Android 6.0 及以上（需要运行时权限） */
    public static boolean isBeyondAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
