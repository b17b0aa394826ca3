/*
 * Loads a group's profile in two chained SDK calls. getGroupsInfo fills a fresh GroupInfo, and
 * only when that succeeds is the member list requested. The caller's callback therefore gets
 * either the error from whichever step failed or the finished GroupInfo. The member pass also
 * keeps the logged-in user's own entry, which getSelfGroupInfo hands out afterwards. Both fields
 * are replaced on every load, so one provider should run one load at a time.
 */
package com.ixnoro.module.im.uikit.modules.group.info;

import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.module.im.uikit.modules.conversation.ConversationManagerKit;
import com.ixnoro.module.im.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 加载群资料：群信息、第一页成员、自己的群成员资料
 */
public class GroupInfoProvider {

    private static final String TAG = "GroupInfoProvider";
    /**
     * Created anew at the start of each load, before any answer arrives, so setTopConversation can
     * use the id even if the load later fails.
     */
    private GroupInfo mGroupInfo;
    private GroupMemberInfo mSelfInfo;

    public void loadGroupInfo(final String groupId, final IUIKitCallBack callBack) {
        mGroupInfo = new GroupInfo();
        mGroupInfo.setId(groupId);
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupId), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                // An empty result, or one without group info, is reported as an error rather than
                // passing on a half-filled GroupInfo.
                if (results == null || results.isEmpty() || results.get(0).getGroupInfo() == null) {
                    callBack.onError(TAG, 10010, "group not found");
                    return;
                }
                V2TIMGroupInfo info = results.get(0).getGroupInfo();
                mGroupInfo.setChatName(info.getGroupName());
                mGroupInfo.setNotice(info.getNotification());
                mGroupInfo.setMemberCount(info.getMemberCount());
                mGroupInfo.setIconUrl(info.getFaceUrl());
                mGroupInfo.setGroupType(info.getGroupType());
                mGroupInfo.setOwner(info.getOwner());
                // The pinned state is read from the local conversation list, keyed by the group id
                // with a "group_" prefix.
                mGroupInfo.setTopChat(ConversationManagerKit.getInstance().isTopConversation("group_" + groupId));
                // The user callback is not called here; the member step calls it once the members
                // are in.
                loadMembers(groupId, callBack);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }
        });
    }

    private void loadMembers(final String groupId, final IUIKitCallBack callBack) {
        // Passes next sequence 0 and never follows the returned next sequence, so memberDetails
        // holds one page while memberCount from the group info may be larger.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                List<GroupMemberInfo> members = new ArrayList<>();
                String self = V2TIMManager.getInstance().getLoginUser();
                // Reset before the scan so a reload where the user is absent does not keep the
                // previous entry.
                mSelfInfo = null;
                for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                    GroupMemberInfo info = new GroupMemberInfo().covertTIMGroupMemberInfo(member);
                    members.add(info);
                    if (member.getUserID().equals(self)) {
                        mSelfInfo = info;
                    }
                }
                mGroupInfo.setMemberDetails(members);
                callBack.onSuccess(mGroupInfo);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }
        });
    }

    /**
     * 自己在该群的成员资料；未加载或不在第一页成员中时为 null
     */
    public GroupMemberInfo getSelfGroupInfo() {
        return mSelfInfo;
    }

    public void setTopConversation(boolean flag) {
        if (mGroupInfo == null) {
            return;
        }
        ConversationManagerKit.getInstance().setConversationTop(mGroupInfo.getId(), true, flag);
        // The cached flag is updated after the conversation manager call, so the held GroupInfo
        // matches the requested state.
        mGroupInfo.setTopChat(flag);
    }
}
