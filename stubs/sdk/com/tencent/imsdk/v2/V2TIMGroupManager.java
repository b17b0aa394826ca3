// Stand-in for the Tencent IM SDK: group profiles and members.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /** Groups that do not exist are left out of the answer. */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        V2TIMManager.getInstance().call((s, u) -> s.groupsInfo(groupIDList), callback);
    }

    /** Only the fields set in info (non-null) are changed. */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        V2TIMManager.getInstance().call((s, u) -> {
            s.setGroupInfo(u, info);
            return null;
        }, callback);
    }

    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        // The filter argument is never passed on, so every member comes back whatever role filter
        // is asked for. The SDK returns only the members of the requested role.
        V2TIMManager.getInstance().call((s, u) -> s.memberPage(groupID, nextSeq), callback);
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        V2TIMManager.getInstance().call((s, u) -> s.members(groupID, memberList), callback);
    }

    /** A member may change their own name card; owner and admins anyone's. */
    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        V2TIMManager.getInstance().call((s, u) -> {
            s.setMemberInfo(u, groupID, info);
            return null;
        }, callback);
    }

    /** seconds 0 lifts the mute. Only owner and admins may mute. */
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        V2TIMManager.getInstance().call((s, u) -> {
            s.mute(u, groupID, userID, seconds);
            return null;
        }, callback);
    }
}
