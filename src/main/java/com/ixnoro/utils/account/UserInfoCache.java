/*
 * Holds the signed-in user's profile, third-party login data and the playback and download
 * switches in one process-wide object. setUser copies the profile fields out of an AppUser in one
 * step, and the single-field setters change them one at a time afterwards. Card type and the
 * joint-card flag are not copied; they are read straight from the stored AppUser, so they always
 * follow the user object currently held.
 */
package com.ixnoro.utils.account;

import com.ixnoro.api.model.user.AppUser;
import com.ixnoro.entity.UserPrivacySetting;

/**
 * 当前登录用户的内存缓存（进程内单例）。持久化由 SPUtils.putBat 写入偏好设置；这里为空的字段由
 * SPUtils 的各个 getXxx 从偏好设置回填。
 */
public class UserInfoCache {

    /**
     * volatile makes the double-checked locking in getInstance hand a fully constructed object to
     * other threads.
     */
    private static volatile UserInfoCache sInstance;

    private AppUser user;
    private UserPrivacySetting userPrivacySetting;

    private String userId;
    private String phone;
    private String nickName;
    private String avatar;
    private String endTime;
    private int role;
    private String qqOpenId;
    private String wxOpenId;
    private String wxAccessToken;
    /** 第三方登录拿到的昵称和头像，补全资料时使用 */
    private String wxQQNickName;
    private String wxQQAvatar;

    private boolean enableAutoPlayWhenWifi;
    private boolean enableAutoPlayWhen4G;
    private boolean enableDownloadWhen4G;

    private UserInfoCache() {
    }

    /**
     * Only the first caller that finds sInstance null inside the lock creates the object; later
     * calls return that same object without taking the lock.
     */
    public static UserInfoCache getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoCache.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * 换成新用户：各字段取自该用户；播放/下载开关回到默认值（由调用方从偏好设置重新载入）
     */
    public void setUser(AppUser user) {
        // A null user clears every profile field to null and sets role to 0. wxAccessToken,
        // wxQQNickName, wxQQAvatar and userPrivacySetting are not touched here, so they keep
        // whatever the previous user left in them.
        this.user = user;
        // The numeric id is stored as text; for example, 1024 becomes "1024".
        this.userId = user == null ? null : String.valueOf(user.getUser_id());
        this.phone = user == null ? null : user.getIdentifier();
        this.nickName = user == null ? null : user.getNickname();
        this.avatar = user == null ? null : user.getAvatar();
        this.endTime = user == null ? null : user.getEndTime();
        this.role = user == null ? 0 : user.getRole();
        this.qqOpenId = user == null ? null : user.getQq();
        this.wxOpenId = user == null ? null : user.getWeixin();
        this.enableAutoPlayWhenWifi = false;
        this.enableAutoPlayWhen4G = false;
        this.enableDownloadWhen4G = false;
    }

    public AppUser getUser() {
        return user;
    }

    public UserPrivacySetting getUserPrivacySetting() {
        return userPrivacySetting;
    }

    public void setUserPrivacySetting(UserPrivacySetting userPrivacySetting) {
        this.userPrivacySetting = userPrivacySetting;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters like this one change only this cache's own field and never write to the AppUser held
     * in user. After a setter runs, getUser() can therefore disagree with getters such as
     * getUserId().
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /** 会员卡类型，无用户时为 0 */
    public int getCardType() {
        return user == null ? 0 : user.getCardType();
    }

    /** 联名卡会员标志，无用户时为 0 */
    public int getJointCardVip() {
        return user == null ? 0 : user.getJointCardVip();
    }

    public String getQQOpenId() {
        return qqOpenId;
    }

    public void setQQOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getWxAccessToken() {
        return wxAccessToken;
    }

    public void setWxAccessToken(String wxAccessToken) {
        this.wxAccessToken = wxAccessToken;
    }

    public String getWxQQNickName() {
        return wxQQNickName;
    }

    public void setWxQQNickName(String wxQQNickName) {
        this.wxQQNickName = wxQQNickName;
    }

    public String getWxQQAvatar() {
        return wxQQAvatar;
    }

    public void setWxQQAvatar(String wxQQAvatar) {
        this.wxQQAvatar = wxQQAvatar;
    }

    public boolean isEnableAutoPlayWhenWifi() {
        return enableAutoPlayWhenWifi;
    }

    public void setEnableAutoPlayWhenWifi(boolean enable) {
        this.enableAutoPlayWhenWifi = enable;
    }

    public boolean isEnableAutoPlayWhen4G() {
        return enableAutoPlayWhen4G;
    }

    public void setEnableAutoPlayWhen4G(boolean enable) {
        this.enableAutoPlayWhen4G = enable;
    }

    public boolean isEnableDownloadWhen4G() {
        return enableDownloadWhen4G;
    }

    public void setEnableDownloadWhen4G(boolean enable) {
        this.enableDownloadWhen4G = enable;
    }
}
