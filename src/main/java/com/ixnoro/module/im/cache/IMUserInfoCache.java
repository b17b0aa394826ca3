/*
 * Process-wide singleton holding three values that callers set and read: the signed-in user's
 * profile, that user's membership info in a group, and the group's info. The role checks read only
 * the membership info. The user is the host when the role is SUPER and a manager when it is ADMIN,
 * and hasGroupPermission is true for either. The stored fields have no locking, and only the first
 * creation of the instance is synchronized.
 */
package com.ixnoro.module.im.cache;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

/**
 * @Description : 本地缓存用户信息
 */
public class IMUserInfoCache {

    private static IMUserInfoCache instance;

    private IMUserInfoCache() {
    }

    public static IMUserInfoCache getInstance() {
        // The second check inside the lock stops a thread that waited on the lock from creating a
        // second instance.
        if (instance == null) {
            synchronized (IMUserInfoCache.class) {
                if (instance == null) {
                    instance = new IMUserInfoCache();
                }
            }
        }
        return instance;
    }

    /**
     * user self
     */
    private V2TIMUserFullInfo mUserFullInfo;

    public V2TIMUserFullInfo getUserFullInfo() {
        return mUserFullInfo;
    }

    public void setUserFullInfo(V2TIMUserFullInfo mUserFullInfo) {
        this.mUserFullInfo = mUserFullInfo;
    }

    private V2TIMGroupMemberFullInfo mUserGroupFullInfo;

    public V2TIMGroupMemberFullInfo getUserGroupFullInfo() {
        return mUserGroupFullInfo;
    }

    public void setUserGroupFullInfo(V2TIMGroupMemberFullInfo mUserGroupFullInfo) {
        this.mUserGroupFullInfo = mUserGroupFullInfo;
    }

    public boolean isGroupHost() {
        // This returns false until membership info has been set.
        return mUserGroupFullInfo != null
                && mUserGroupFullInfo.getRole() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER;
    }

    public boolean isGroupManager() {
        return mUserGroupFullInfo != null
                && mUserGroupFullInfo.getRole() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
    }

    /**
     * Owners and admins both count as having permission, and ordinary members or an unset role do
     * not.
     */
    public boolean hasGroupPermission() {
        return isGroupHost() || isGroupManager();
    }

    /**
     * all group data
     */
    private V2TIMGroupInfo mGroupInfo;

    public V2TIMGroupInfo getGroupInfo() {
        return mGroupInfo;
    }

    public void setGroupInfo(V2TIMGroupInfo mGroupInfo) {
        this.mGroupInfo = mGroupInfo;
    }

}
