/*
 * Plain bean for one contact's profile and relation flags; fields start as null or false and
 * setters store values as given, with no check tying the friend and blacklist flags together.
 */
package com.ixnoro.module.im.uikit.modules.contact;

/**
 * 联系人资料（好友页使用）
 */
public class ContactItemBean {

    private String id;
    private String nickname;
    private String avatarurl;
    private boolean isFriend;
    private boolean isBlackList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatarurl() { return avatarurl; }
    public void setAvatarurl(String avatarurl) { this.avatarurl = avatarurl; }
    public boolean isFriend() { return isFriend; }
    public void setFriend(boolean friend) { isFriend = friend; }
    public boolean isBlackList() { return isBlackList; }
    public void setBlackList(boolean blackList) { isBlackList = blackList; }
}
