// Stand-in for the Tencent IM SDK: a group member with role, mute end and join time.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;

    int role = V2TIM_GROUP_MEMBER_ROLE_MEMBER;
    long muteUntil;
    long joinTime;

    public int getRole() { return role; }
    /** Seconds since the epoch; 0 when not muted. */
    public long getMuteUntil() { return muteUntil; }
    public long getJoinTime() { return joinTime; }
}
