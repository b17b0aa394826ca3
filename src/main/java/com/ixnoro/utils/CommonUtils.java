/*
 * Static helpers used across the app: BigDecimal-based formatting of counts, distances, money and
 * durations, null-safe emptiness checks, URL and file-name parsing, a blocking image download, zip
 * extraction, a downscale-and-blur for backgrounds and a dialer intent. The methods stand alone,
 * except that the count and minute formatters share stripZero and blur depends on boxBlur run
 * alternately across rows and columns.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 通用工具：数字/时间格式化、判空、网络图片、文件名、跳转等
 */
public class CommonUtils {

    /**
     * A 1, a second digit from 3 to 9, then nine more digits: exactly 11 digits, with no country
     * code or separators.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 数量显示：小于 1 万原样显示，1 万以上显示为 “x.x万”，1 亿以上显示为 “x.x亿”
     */
    public static String formatNum(Long num) {
        // Thresholds use the absolute value so negatives get the same units; division rounds DOWN,
        // e.g. 15678 gives 1.5 and "1.5万", while 20000 gives 2.0 and, after stripZero, "2万".
        long n = num == null ? 0 : num;
        if (Math.abs(n) < 10000) {
            return String.valueOf(n);
        } else if (Math.abs(n) < 100000000) {
            return stripZero(new BigDecimal(n).divide(new BigDecimal(10000), 1, RoundingMode.DOWN)) + "万";
        } else {
            return stripZero(new BigDecimal(n).divide(new BigDecimal(100000000), 1, RoundingMode.DOWN)) + "亿";
        }
    }

    public static String formatNum(Integer num) {
        return formatNum(num == null ? 0L : (long) num);
    }

    /**
     * 接口以字符串返回的数量；不是整数时按 0 处理
     */
    public static String formatNum(String num) {
        if (TextUtils.isEmpty(num)) return "0";
        try {
            // Decimal text is accepted and truncated toward zero by longValue, e.g. " 12345.9 "
            // gives 12345 and then "1.2万"; any non-numeric text gives "0".
            return formatNum(new BigDecimal(num.trim()).longValue());
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * Drops only a trailing ".0", so "3.0" becomes "3" while "3.5" stays; its callers always pass
     * one-decimal values.
     */
    private static String stripZero(BigDecimal value) {
        String s = value.toPlainString();
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 按类全名取 Class，找不到或为空时返回 null
     */
    public static Class<?> getClassByClassPath(String classPath) {
        if (TextUtils.isEmpty(classPath)) return null;
        try {
            // Class.forName also runs the static initializer of the class it finds.
            return Class.forName(classPath.trim());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * 把富文本片段包进一个适配手机屏幕的 html 页面（图片、视频按屏宽缩放）
     */
    public static String getWebTemplate(String content) {
        // Content is inserted unchanged and null gives an empty body; the viewport disables user
        // zoom, and the style removes body margins and caps images and videos at the page width
        // while keeping their aspect ratio.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\">"
                + "<style>body{margin:0;padding:0;word-wrap:break-word;}"
                + "img,video{max-width:100%;height:auto;display:block;}p{margin:0;}</style>"
                + "</head><body>" + (content == null ? "" : content) + "</body></html>";
    }

    /**
     * 距离（公里）保留 scale 位小数，四舍五入
     */
    public static String getDistanceByScale(int scale, float distance) {
        // NaN and infinity would make the BigDecimal constructor throw, so they show "0"; going
        // through the String form makes 1.005f round as written, e.g. scale 2 gives "1.01".
        if (Float.isNaN(distance) || Float.isInfinite(distance)) return "0";
        return new BigDecimal(String.valueOf(distance)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(String phone, Context context) {
        if (context == null || TextUtils.isEmpty(phone)) return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-Activity context requires NEW_TASK; ACTION_DIAL only
        // opens the dialer with the number filled in, so no call permission is needed.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 同步下载网络图片（须在子线程调用），失败返回 null
     */
    public static Bitmap getBitmapFromUrl(String url) {
        // Blocking network I/O: on the main thread the connection throws
        // NetworkOnMainThreadException, which the RuntimeException catch turns into null.
        if (TextUtils.isEmpty(url)) return null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            // Any status other than 200 returns null, and a stream BitmapFactory cannot decode
            // also yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream is = conn.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 取链接最后一段作为文件名（去掉 ? 和 # 之后的部分）
     */
    public static String getFileNameByUrl(String url) {
        // Example: "/img/pic.png?w=1#t" gives "pic.png"; a path ending in "/" gives "", and one
        // without "/" is returned whole.
        if (TextUtils.isEmpty(url)) return "";
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 字节数换算为 MB，保留两位小数
     */
    public static double transformByte2Mb(int bytes) {
        // Example: 1,000,000 bytes divided by 1,048,576 is 0.9537, which rounds HALF_UP to 0.95.
        return new BigDecimal(bytes).divide(new BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 11 位大陆手机号
     */
    public static boolean matchPhone(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
    }

    /**
     * 金额保留两位小数
     */
    public static String twolittercount(double value) {
        // Unlike CalcUtils.formatDouble this keeps trailing zeros: 3 gives "3.00" and 2.675 gives
        // "2.68".
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 秒数显示为分钟，如 90 -> “1.5分钟”
     */
    public static String formatSecond2Minute(int seconds) {
        // One decimal, HALF_UP: 100 seconds is 1.666 and shows "1.7分钟", while 120 shows "2分钟" once
        // the ".0" is dropped.
        return stripZero(new BigDecimal(seconds).divide(new BigDecimal(60), 1, RoundingMode.HALF_UP)) + "分钟";
    }

    /**
     * 总秒数按天平均后显示为分钟
     */
    public static String formatSecond2Minute(int totalSeconds, int days) {
        // Zero or negative days would divide by zero, so they yield "0分钟"; e.g. 9000 seconds over
        // 5 days is 9000 / 300 = 30.0, shown as "30分钟".
        if (days <= 0) return formatSecond2Minute(0);
        return stripZero(new BigDecimal(totalSeconds).divide(new BigDecimal(60L * days), 1, RoundingMode.HALF_UP)) + "分钟";
    }

    /**
     * 视频时长（秒）显示为 mm:ss，超过一小时为 hh:mm:ss；不是数字时为 00:00
     */
    public String formatVideoTime(String seconds) {
        long total;
        try {
            // Fractional seconds are truncated and null or non-numeric text counts as 0; e.g.
            // "3725.8" gives 3725, that is 1 h 2 min 5 s, shown as "01:02:05", while "125" shows
            // "02:05".
            total = (long) Double.parseDouble(seconds);
        } catch (NumberFormatException | NullPointerException e) {
            total = 0;
        }
        if (total < 0) total = 0;
        long h = total / 3600;
        long m = total % 3600 / 60;
        long s = total % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /**
     * 生日（yyyy-MM-dd，可带时间）转为 “M月d日”；无法识别时返回空串
     */
    public static String formatBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) return "";
        // Splitting on "-", "/" or a space means "1990-05-08 10:00" and "1990/5/8" both give month
        // 5 and day 8, shown as "5月8日"; the year part is never parsed.
        String[] parts = birthday.trim().split("[-/ ]");
        if (parts.length < 3) return "";
        try {
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            return month + "月" + day + "日";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 性别码："1" 男，"0" 女，其他为 未知
     */
    public static String transformSexCode2String(String sexCode) {
        if ("1".equals(sexCode)) return "男";
        if ("0".equals(sexCode)) return "女";
        return "未知";
    }

    /**
     * 手机号中间四位打码，如 138****8000
     */
    public static String showPhoneLimited(String phone) {
        // Input shorter than 7 characters is returned unmasked (null as ""); longer input keeps
        // the first three and last four characters, with exactly four stars for whatever lies
        // between.
        if (phone == null || phone.length() < 7) return phone == null ? "" : phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 读取 assets 下的文本文件，失败返回空串
     */
    public static String getStringFromAssets(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        // readLine drops line breaks, so the lines come back joined with nothing between them; a
        // missing asset or read error gives "".
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * 把链接 ? 后的参数转成 JSONObject；decode 为 true 时对参数值做 URL 解码
     */
    public static JSONObject extractParamsToJson(String url, boolean decode) {
        JSONObject json = new JSONObject();
        // Only the text after the first "?" and before "#" is read; e.g. "p?a=1&b=x%20y&c" with
        // decode gives a = "1", b = "x y" and c = "".
        if (TextUtils.isEmpty(url) || !url.contains("?")) return json;
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            if (decode) {
                try {
                    // A malformed escape keeps the raw value; "+" also decodes to a space.
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException ignore) {
                }
            }
            try {
                // A repeated key keeps its last value, because put overwrites.
                json.put(key, value);
            } catch (JSONException ignore) {
            }
        }
        return json;
    }

    /**
     * 解压皮肤包到 destDir，返回解出的皮肤文件路径（第一个文件）；deleteZip 为 true 时解压后删除压缩包
     */
    public static String unZipSkinFile(String zipPath, String destDir, boolean deleteZip) throws IOException {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + destDir);
        }
        // The trailing separator makes the prefix test below match only paths inside destDir, not
        // a sibling directory such as destDir followed by "2".
        String canonicalDir = dir.getCanonicalPath() + File.separator;
        String firstFile = "";
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(new java.io.FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(canonicalDir)) {
                    continue; // 忽略跳出目标目录的条目
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) parent.mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
                // Records the first file written in archive order; directories don't count, so an
                // archive holding no files returns "".
                if (firstFile.isEmpty()) firstFile = out.getAbsolutePath();
            }
        }
        if (deleteZip) {
            // Runs only after extraction finished, since an IOException above leaves the method
            // before this point.
            new File(zipPath).delete();
        }
        return firstFile;
    }

    /**
     * 模糊图片（先缩小再做三次盒式模糊），用作背景
     */
    public static Bitmap blur(Context context, Bitmap source) {
        if (source == null) return null;
        // Working at a quarter of each side means roughly a sixteenth of the pixels, and the blur
        // looks wider once the result is scaled back up; Math.max keeps at least one pixel for
        // tiny sources.
        int width = Math.max(1, source.getWidth() / 4);
        int height = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int radius = 4;
        // Three horizontal-then-vertical box passes with radius 4 (a 9-pixel window) approximate a
        // Gaussian blur.
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Each row or column is copied into line first, so every average reads unblurred values while
     * pixels is overwritten in place; windows are clipped at the edges, so with radius 4 the first
     * pixel averages only 5 values.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0 to 255; a signed shift would make the
                    // alpha of opaque pixels negative.
                    a += (c >>> 24);
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                int c = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
                pixels[horizontal ? l * width + i : i * width + l] = c;
            }
        }
    }
}
