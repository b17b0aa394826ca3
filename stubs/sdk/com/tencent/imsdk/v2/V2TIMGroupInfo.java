// Stand-in for the Tencent IM SDK: a group's profile (also used to carry the fields to change).
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    private String groupID;
    private String groupType;
    private String groupName;
    private String notification;
    private String introduction;
    private String faceUrl;
    private String owner;
    private long createTime;
    private int memberCount;

    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getNotification() { return notification; }
    public void setNotification(String notification) { this.notification = notification; }
    public String getIntroduction() { return introduction; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public String getFaceUrl() { return faceUrl; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public String getOwner() { return owner; }
    void setOwner(String owner) { this.owner = owner; }
    /** Seconds since the epoch. */
    public long getCreateTime() { return createTime; }
    void setCreateTime(long createTime) { this.createTime = createTime; }
    public int getMemberCount() { return memberCount; }
    void setMemberCount(int memberCount) { this.memberCount = memberCount; }

    V2TIMGroupInfo copy() {
        V2TIMGroupInfo c = new V2TIMGroupInfo();
        c.groupID = groupID; c.groupType = groupType; c.groupName = groupName;
        c.notification = notification; c.introduction = introduction; c.faceUrl = faceUrl;
        c.owner = owner; c.createTime = createTime; c.memberCount = memberCount;
        return c;
    }
}
