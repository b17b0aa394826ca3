/*
 * Persists app settings and the logged-in user's profile in a single private SharedPreferences
 * file, and mirrors much of it in the UserInfoCache singleton. Every value is stored as a String:
 * put writes primitives with String.valueOf and other objects as Gson JSON, and get parses the
 * string back according to the runtime type of the caller's default. The profile getters read the
 * in-memory cache first, fall back to the stored key when the cached value is empty, and write
 * that value back into the cache. putBat fills both layers after login, and clear wipes the file.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnoro.RunApplication;
import com.ixnoro.api.model.advertisement.AdvData;
import com.ixnoro.api.model.home.Phone;
import com.ixnoro.api.model.user.AppUser;
import com.ixnoro.utils.account.UserInfoCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SPUtils {

    public static final String FILE_NAME = "IxnoRo_Cache";
    /**
     * Mutable and public, so other code can repoint uploads at runtime; getUpUrl returns whatever
     * is assigned here.
     */
    public static String UPLOAD_SERVER_URL = "http://upload.example:8012";

    /**
     * Lazily created by init and then reused, so the Context passed on the first call decides
     * which file every later call uses.
     */
    public static SharedPreferences sp = null;

    public static SharedPreferences init(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Convenience overload that uses the application context, as do most helpers below.
     */
    public static <E> void put(String key, E value) {
        SPUtils.put(RunApplication.getContext(), key, value);
    }

    public static <E> E get(String key, E defaultValue) {
        return SPUtils.get(RunApplication.getContext(), key, defaultValue);
    }

    public static <E> void put(Context context, String key, E value) {
        //步骤2： 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = init(context).edit();
        // Boxed primitives and Strings are stored as their plain text. For example,
        // put("face_flag", 1) stores "1", so get("face_flag", 0) can parse it back with
        // Integer.valueOf.
        if (value instanceof String || value instanceof Integer || value instanceof Boolean || value instanceof Float || value instanceof Long || value instanceof Double) {
            editor.putString(key, String.valueOf(value));
        } else {
            // Any other object, including Lists and Maps, becomes JSON. Callers that already hold
            // JSON pass it as a String so it is not encoded a second time.
            String jsonStr = new Gson().toJson(value);
            editor.putString(key, jsonStr);
        }
        //步骤4：提交
        commit(editor);
    }

    public static <E> E get(Context context, String key, E defaultValue) {
        // A missing key yields the default's own text, such as "false" or "0", which the branches
        // below parse back into the default value.
        String s = init(context).getString(key, String.valueOf(defaultValue));
        if (defaultValue instanceof String) {
            return (E) s;
        } else if (defaultValue instanceof Integer) {
            // A stored string that is not a number makes this throw NumberFormatException instead
            // of returning the default.
            return (E) Integer.valueOf(s);
        } else if (defaultValue instanceof Boolean) {
            // Boolean.valueOf returns true only for "true" (case-insensitive), so any other stored
            // text reads as false.
            return (E) Boolean.valueOf(s);
        } else if (defaultValue instanceof Float) {
            return (E) Float.valueOf(s);
        } else if (defaultValue instanceof Long) {
            return (E) Long.valueOf(s);
        } else if (defaultValue instanceof Double) {
            return (E) Double.valueOf(s);
        } else {
            // The JSON is parsed into the default's runtime class. Generic element types are
            // erased, which is why list data goes through a TypeToken in getPhoneData.
            return new Gson().fromJson(s, (Class<E>) defaultValue.getClass());
        }
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = init(RunApplication.getContext()).edit();
        editor.remove(key);
        commit(editor);
    }

    /**
     * Called with a freshly loaded user. It sets the cached user, reloads the three network
     * toggles from storage into the cache, and then saves each profile field under the key that
     * the getters below read back.
     */
    public static void putBat(AppUser response) {
        if (response == null) {
            return;
        }
        UserInfoCache.getInstance().setUser(response);
        // The getters for these toggles read only the cache, so this reload is what brings the
        // persisted values into memory after login.
        UserInfoCache.getInstance().setEnableAutoPlayWhenWifi((boolean) get(RunApplication.getContext(), "play_when_wifi", false));
        UserInfoCache.getInstance().setEnableDownloadWhen4G((boolean) get(RunApplication.getContext(), "download_when_4g", false));
        UserInfoCache.getInstance().setEnableAutoPlayWhen4G((boolean) get(RunApplication.getContext(), "play_when_4g", false));

        SharedPreferences.Editor editor = init(RunApplication.getContext()).edit();
        editor.putString("avatar", response.getAvatar());
        editor.putString("end_time", response.getEndTime());
        editor.putString("identifier", response.getIdentifier());
        editor.putString("identity_type", response.getIdentity_type());
        // Numeric ids are stored as text so that get(key, 1) or get(key, "") can read them back.
        editor.putString("id", String.valueOf(response.getId()));
        editor.putString("user_id", String.valueOf(response.getUser_id()));
        editor.putString("nickname", response.getNickname());
        editor.putString("roleName", response.getRoleName());
        editor.putString("role", String.valueOf(response.getRole()));
        // A null WeChat id is passed through like the other optional ids, so a user who logged in
        // by phone or QQ is still stored.
        editor.putString("weixin", response.getWeixin());
        editor.putString("qq", response.getQq());
        editor.putString("face_flag", String.valueOf(response.getFaceFlag()));
        editor.putString("shop_name", response.getShopName());
        editor.putString("cardName", response.getCardName());
        editor.putString("is_flag", response.isFlag());
        editor.putString("sex", response.getSex());
        editor.putString("shopId", response.getShopId());
        editor.putString("shop_name", response.getShopName());
        // Stored as "true", which isLogin parses with Boolean.valueOf. clear removes it again.
        editor.putString("is_login", String.valueOf(true));
        commit(editor);
    }

    public static void clear() {
        SharedPreferences.Editor editor = init(RunApplication.getContext()).edit();
        // Removes every key in the file, including is_login, first-launch flags, toggles and the
        // stored base URL.
        editor.clear();
        commit(editor);
    }

    public static void commit(SharedPreferences.Editor editor) {
        // commit writes to disk synchronously on the calling thread before it returns.
        editor.commit();
    }

    public static boolean isShopVip() {
        int shopAdmin = SPUtils.getRole();
        // Only role values 2 and 9 count. The role comes from getRole, so an unset cache falls
        // back to the stored value.
        return shopAdmin == 2 || shopAdmin == 9;
    }

    public static String getVipExpires() {
        String vipEndTime = UserInfoCache.getInstance().getEndTime();
        // An empty cached end time is treated as not loaded, so the stored value is read and
        // copied into the cache.
        if (TextUtils.isEmpty(vipEndTime)) {
            vipEndTime = get("end_time", "");
            UserInfoCache.getInstance().setEndTime(vipEndTime);
        }
        return vipEndTime;
    }

    public static boolean isOnlineVip() {
        AppUser user = UserInfoCache.getInstance().getUser();
        return user != null && user.getVipOnline() == 1;
    }

    public static boolean isMonthVip() {
        return UserInfoCache.getInstance().getCardType() == 21023;
    }

    public static boolean hasFace() {
        AppUser user = UserInfoCache.getInstance().getUser();
        if (user == null) {
            // Without a cached user, the flag written by putBat or setHasFace is used instead, and
            // 1 means true.
            return (int) get("face_flag", 0) == 1;
        } else {
            return user.getFaceFlag() == 1;
        }
    }

    /**
     * Updates both the live user object and the stored flag, so hasFace agrees whichever branch it
     * takes.
     */
    public static void setHasFace(boolean flag) {
        AppUser user = UserInfoCache.getInstance().getUser();
        if (user != null) {
            user.setFaceFlag(flag ? 1 : 0);
        }
        put("face_flag", flag ? 1 : 0);
    }

    public static int getRole() {
        int role = UserInfoCache.getInstance().getRole();
        // A cached role of zero or less means not loaded. The stored role is used instead,
        // defaulting to 1 when none was saved.
        if (role <= 0) {
            role = get("role", 1);
            UserInfoCache.getInstance().setRole(role);
        }
        return role;
    }

    public static int getJointCardVip() {
        return UserInfoCache.getInstance().getJointCardVip();
    }

    /**
     * This and the next two setters update the cache that the enable* getters read and persist the
     * value that putBat reloads.
     */
    public static void setAutoPlayWhenWifi(boolean enable) {
        UserInfoCache.getInstance().setEnableAutoPlayWhenWifi(enable);
        put("play_when_wifi", enable);
    }

    public static void setAutoPlayWhen4G(boolean enable) {
        UserInfoCache.getInstance().setEnableAutoPlayWhen4G(enable);
        put("play_when_4g", enable);
    }

    public static void setDownloadWhen4G(boolean enable) {
        UserInfoCache.getInstance().setEnableDownloadWhen4G(enable);
        put("download_when_4g", enable);
    }

    public static void setIndividualPush(boolean enable) {
        put("individual_recommend", enable);
    }

    public static boolean enableAutoPlayWhenWifi() {
        return UserInfoCache.getInstance().isEnableAutoPlayWhenWifi();
    }

    public static boolean enableAutoPlayWhen4G() {
        return UserInfoCache.getInstance().isEnableAutoPlayWhen4G();
    }

    public static boolean enableDownloadWhen4G() {
        return UserInfoCache.getInstance().isEnableDownloadWhen4G();
    }

    /**
     * Unlike the other toggles, this one is read straight from storage and has no cached copy.
     */
    public static boolean enableIndividualRecommend() {
        return (boolean) get(RunApplication.getContext(), "individual_recommend", false);
    }

    public static String getUserId() {
        String userId = UserInfoCache.getInstance().getUserId();
        // An empty cached id triggers a read of the stored user_id, which is then cached even when
        // it is "".
        if (CommonUtils.isEmpty(userId)) {
            userId = get(RunApplication.getContext(), "user_id", "");
            UserInfoCache.getInstance().setUserId(userId);
        }
        return userId;
    }

    public static Map<String, Object> getUMClickMap() {
        Map<String, Object> map = new HashMap<>();
        // Date and time each call currentTimeMillis separately, so the two values can fall on
        // different minutes or days.
        map.put("date", DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd"));
        map.put("time", DateFormatUtils.long2Str(System.currentTimeMillis(), "HH:mm"));
        map.put("system", "Android" + Build.VERSION.RELEASE);
        map.put("machine", Build.BRAND + Build.MODEL);
        map.put("userid", getUserId());
        map.put("version", "6.0.5.0");
        return map;
    }

    public static Map<String, Object> getUMClickMapWithTrackInfo(Map<String, Object> trackInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd"));
        map.put("time", DateFormatUtils.long2Str(System.currentTimeMillis(), "HH:mm"));
        map.put("system", "Android" + Build.VERSION.RELEASE);
        map.put("machine", Build.BRAND + Build.MODEL);
        map.put("userid", getUserId());
        map.put("version", "6.0.5.0");
        if (trackInfo != null) {
            // Added after the base keys, so a trackInfo entry with the same name, such as
            // "userid", replaces the default value.
            map.putAll(trackInfo);
        }
        return map;
    }

    public static boolean isLogin() {
        return get("is_login", false);
    }

    public static boolean isFirstEnter() {
        return get("is_first_enter", true);
    }

    public static void setNotFirstEnter() {
        put("is_first_enter", false);
    }

    public static boolean isFirstGuide() {
        return get("is_first_guide", true);
    }

    public static void setNotFirstGuide() {
        put("is_first_guide", false);
    }

    public static boolean isFirstShowMark() {
        return get("is_first_mark", true);
    }

    public static void setNotFirstShowMark() {
        put("is_first_mark", false);
    }

    public static void setLastVersionCode(int code) {
        put("last_version_code", code);
    }

    public static int getLastVersionCode() {
        return get("last_version_code", 0);
    }

    /**
     * Prefers the phone number, then a QQ or WeChat open id, and returns "" when none is known.
     */
    public static String getUserName() {
        String mobile = getPhone();
        if (!TextUtils.isEmpty(mobile)) {
            return mobile;
        }
        String openId = getOpenId();
        if (!TextUtils.isEmpty(openId)) {
            return openId;
        }
        return "";
    }

    /**
     * QQ is checked before WeChat. For each, the cache is read first and a non-empty stored value
     * is copied back into the cache.
     */
    public static String getOpenId() {
        String openQQId = UserInfoCache.getInstance().getQQOpenId();
        if (!TextUtils.isEmpty(openQQId)) {
            return openQQId;
        }
        openQQId = get("qq", "");
        if (!TextUtils.isEmpty(openQQId)) {
            UserInfoCache.getInstance().setQQOpenId(openQQId);
            return openQQId;
        }
        String openWechatId = UserInfoCache.getInstance().getWxOpenId();
        if (!TextUtils.isEmpty(openWechatId)) {
            return openWechatId;
        }
        openWechatId = get("weixin", "");
        if (!TextUtils.isEmpty(openWechatId)) {
            UserInfoCache.getInstance().setWxOpenId(openWechatId);
            return openWechatId;
        }
        return "";
    }

    /**
     * Uses the same priority as getUserName and getOpenId and returns "phone", "qq", "weixin" or
     * "".
     */
    public static String getLoginType() {
        String mobile = getPhone();
        if (!TextUtils.isEmpty(mobile)) {
            return "phone";
        }
        String openQQId = UserInfoCache.getInstance().getQQOpenId();
        if (!TextUtils.isEmpty(openQQId)) {
            return "qq";
        }
        openQQId = get("qq", "");
        if (!TextUtils.isEmpty(openQQId)) {
            UserInfoCache.getInstance().setQQOpenId(openQQId);
            return "qq";
        }
        String openWechatId = UserInfoCache.getInstance().getWxOpenId();
        if (!TextUtils.isEmpty(openWechatId)) {
            return "weixin";
        }
        openWechatId = get("weixin", "");
        if (!TextUtils.isEmpty(openWechatId)) {
            UserInfoCache.getInstance().setWxOpenId(openWechatId);
            return "weixin";
        }
        return "";
    }

    public static String getPhone() {
        String phone = UserInfoCache.getInstance().getPhone();
        if (CommonUtils.isEmpty(phone)) {
            phone = get("identifier", "");
            UserInfoCache.getInstance().setPhone(phone);
        }
        // Numbers beginning with "999" are reported as empty, so getUserName and getLoginType move
        // on to the open ids.
        if (phone.startsWith("999")) {
            return "";
        }
        return phone;
    }

    public static void setDialogInfoLocal(String json) {
        put("dialog_info_local", json);
    }

    public static String getDialogInfoLocal() {
        return get("dialog_info_local", "");
    }

    public static void setPhone(String phone) {
        UserInfoCache.getInstance().setPhone(phone);
        put("identifier", phone);
    }

    public static void setPhoneData(List<Phone> data) {
        // Serialized to JSON first. put then stores the String unchanged through its String
        // branch.
        put("phone_data", GsonUtil.toJson(data));
    }

    public static List<Phone> getPhoneData() {
        String json = get("phone_data", "");
        // A missing value or "{}" yields null rather than an empty list, so callers must handle
        // null.
        if (!TextUtils.isEmpty(json) && !TextUtils.equals(json, "{}")) {
            if (CommonUtils.isEmpty(json)) {
                return Collections.emptyList();
            } else {
                // The anonymous TypeToken subclass keeps the Phone element type, which a plain
                // Class argument would lose to erasure.
                Type type = new TypeToken<ArrayList<Phone>>() {
                }.getType();
                return GsonUtil.fromJson(json, type);
            }
        }
        return null;
    }

    public static void setSplashAdvData(AdvData data) {
        put("splash_adv", GsonUtil.toJson(data));
    }

    public static AdvData getSplashAdvData() {
        String json = get("splash_adv", "");
        // Returns null when nothing is saved or the saved JSON is "{}".
        if (!TextUtils.isEmpty(json) && !TextUtils.equals(json, "{}")) {
            return GsonUtil.fromJson(json, AdvData.class);
        }
        return null;
    }

    public static boolean isBirthdayDialogShown() {
        return get("show_birthday_dialog", false);
    }

    public static void setIsBirthdayDialogShown(boolean shown) {
        put("show_birthday_dialog", shown);
    }

    public static String getNickName() {
        String nick = UserInfoCache.getInstance().getNickName();
        if (CommonUtils.isEmpty(nick)) {
            nick = get(RunApplication.getContext(), "nickname", "");
            UserInfoCache.getInstance().setNickName(nick);
        }
        return nick;
    }

    public static String getAvatar() {
        String avatar = UserInfoCache.getInstance().getAvatar();
        if (CommonUtils.isEmpty(avatar)) {
            avatar = get(RunApplication.getContext(), "avatar", "");
            UserInfoCache.getInstance().setAvatar(avatar);
        }
        return avatar;
    }

    public static void setRefugeeNotification() {
        // The flag is saved as a JSON string literal and decoded by Gson in
        // getRefugeeNotification.
        put("Refugee_Notification", GsonUtil.toJson("1"));
    }

    public static Boolean getRefugeeNotification() {
        String num = GsonUtil.fromJson(get("Refugee_Notification", "0"), String.class);
        // Only a decoded value of "1" counts as set. The default "0" and any other value give
        // false.
        if (TextUtils.equals(num, "1")) {
            return true;
        }
        return false;
    }

    public static void putBaseUrl(String base) {
        put("server_type", base);
    }

    public static String getBaseUrl() {
        // When no server has been saved through putBaseUrl, the built-in base URL is returned.
        return get(RunApplication.getContext(), "server_type", "https://api.example:9003");
    }

    public static String getUpUrl() {
        return UPLOAD_SERVER_URL;
    }

    public static void setPartnerCover(String url) {
        // An empty url is ignored, so the previously saved cover stays in place.
        if (!TextUtils.isEmpty(url)) {
            put("partner_cover", url);
        }
    }

    public static String getPartnerCover() {
        String url = get("partner_cover", "");
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url;
    }

}
