/*
 * Holds one group member's profile as a Serializable bean, so it can travel inside serializable
 * holders such as GroupInfo's member list. covertTIMGroupMemberInfo copies the SDK member record
 * into it; all other fields are filled only through their setters.
 */
package com.ixnoro.module.im.uikit.modules.group.member;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.io.Serializable;

/**
 * 群成员资料；memberType 取 SDK 的角色值（200 成员，300 管理员，400 群主）
 */
public class GroupMemberInfo implements Serializable {

    private String iconUrl;
    private String account;
    private String signature;
    private String location;
    private long birthday;
    private String nameCard;
    private boolean isTopChat;
    private boolean isFriend;
    private long joinTime;
    private long tinyId;
    private int memberType;

    /**
     * Copies the user id, name card, face URL, join time and role from the SDK record and returns
     * this, so it can be chained after new, as GroupInfoProvider does. Signature, location,
     * birthday, top chat, friend and tinyId are left untouched and keep their defaults on a new
     * object.
     */
    public GroupMemberInfo covertTIMGroupMemberInfo(V2TIMGroupMemberFullInfo info) {
        setAccount(info.getUserID());
        setNameCard(info.getNameCard());
        setIconUrl(info.getFaceUrl());
        setJoinTime(info.getJoinTime());
        setMemberType(info.getRole());
        return this;
    }

    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public long getBirthday() { return birthday; }
    public void setBirthday(long birthday) { this.birthday = birthday; }
    public String getNameCard() { return nameCard; }
    public void setNameCard(String nameCard) { this.nameCard = nameCard; }
    public boolean isTopChat() { return isTopChat; }
    public void setTopChat(boolean topChat) { isTopChat = topChat; }
    public boolean isFriend() { return isFriend; }
    public void setFriend(boolean friend) { isFriend = friend; }
    public long getJoinTime() { return joinTime; }
    public void setJoinTime(long joinTime) { this.joinTime = joinTime; }
    public long getTinyId() { return tinyId; }
    public void setTinyId(long tinyId) { this.tinyId = tinyId; }
    public int getMemberType() { return memberType; }
    public void setMemberType(int memberType) { this.memberType = memberType; }
}
