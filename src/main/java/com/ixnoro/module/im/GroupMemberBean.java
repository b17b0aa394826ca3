/*
 * Holds one group member's profile and membership fields plus a checked flag for a selectable
 * member list. It is plain data with no logic beyond getNameCard's fallback to an empty string.
 */
package com.ixnoro.module.im;

/**
 * 群成员管理列表的一行（可勾选）
 */
public class GroupMemberBean {

    private String iconUrl;
    private String account;
    private String signature;
    private String location;
    /**
     * The birthday and joinTime fields stay 0 until a caller sets them.
     */
    private long birthday;
    private String nameCard;
    private boolean isTopChat;
    private boolean isFriend;
    private long joinTime;
    private long tinyId;
    private int memberType;
    /**
     * The checked flag defaults to false, so a newly built row starts unselected.
     */
    private boolean checked;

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
    /** Never null, so a search can match on it. */
    public String getNameCard() { return nameCard == null ? "" : nameCard; }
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
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
