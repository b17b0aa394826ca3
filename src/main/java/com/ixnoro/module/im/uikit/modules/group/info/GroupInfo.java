/*
 * Extends ChatInfo with group profile fields and marks itself as a group chat in its constructor.
 * The group name is not a field of its own: it reads and writes the inherited chatName, so setting
 * either one changes both.
 */
package com.ixnoro.module.im.uikit.modules.group.info;

import com.ixnoro.module.im.uikit.modules.chat.base.ChatInfo;
import com.ixnoro.module.im.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.List;

/**
 * 群资料；群名即聊天名
 */
public class GroupInfo extends ChatInfo {

    private String groupType;
    private int memberCount;
    private String notice;
    private String owner;
    private String iconUrl;
    private List<GroupMemberInfo> memberDetails;

    public GroupInfo() {
        // Setting the type here makes checks such as InputLayout's isGroup treat any GroupInfo as
        // a group without the caller setting it.
        setType(V2TIMConversation.V2TIM_GROUP);
    }

    public String getGroupName() { return getChatName(); }
    public void setGroupName(String groupName) { setChatName(groupName); }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public int getMemberCount() { return memberCount; }
    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public List<GroupMemberInfo> getMemberDetails() { return memberDetails; }
    public void setMemberDetails(List<GroupMemberInfo> memberDetails) { this.memberDetails = memberDetails; }
}
