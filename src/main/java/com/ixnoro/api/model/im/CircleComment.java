/*
 * Read-only holder of one circle comment message: the author, the target nickname, its text, the
 * text it answers and coterieContent, plus the picture, the time and the numeric msgId, status and
 * type. There are getters only. Unset strings stay null and unset ints read 0, which is neither
 * listed status value.
 */
package com.ixnoro.api.model.im;

/**
 * 圈子评论消息: status 1 normal, 2 deleted; type 1 is a reply to reUserId.
 */
public class CircleComment {

    private String avatar;
    private String nickname;
    private String toNickname;
    private String content;
    private String reContent;
    private String coterieContent;
    private String reUserId;
    private String pic;
    private String createTime;
    private int msgId;
    private int status;
    private int type;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToNickname() {
        return toNickname;
    }

    public String getContent() {
        return content;
    }

    public String getReContent() {
        return reContent;
    }

    public String getCoterieContent() {
        return coterieContent;
    }

    public String getReUserId() {
        return reUserId;
    }

    public String getPic() {
        return pic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
