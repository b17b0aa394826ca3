// Stand-in for the Tencent IM SDK: one member's change in a member-info-change notice (user id, mute seconds left).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    private final String userID;
    private final long muteTime;

    V2TIMGroupMemberChangeInfo(String userID, long muteTime) {
        this.userID = userID;
        this.muteTime = muteTime;
    }

    public String getUserID() { return userID; }
    /** Seconds left until the member may speak again; 0 when the mute is lifted. */
    public long getMuteTime() { return muteTime; }
}
