/*
 * Read-only record of one praise notice in the circle: every getter returns its field unchanged
 * and no method of the class sets one, so the values come from whatever fills the fields directly,
 * and msgId and status stay 0 when nothing does.
 */
package com.ixnoro.api.model.im;

/**
 * 圈子点赞消息: status 1 normal, 2 deleted.
 */
public class CirclePraise {

    private String avatar;
    private String nickname;
    private String content;
    private String pic;
    private String createTime;
    private int msgId;
    private int status;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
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
}
