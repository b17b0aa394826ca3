/*
 * Wraps an SDK message with what the chat list shows: a sender id, a display type, display text
 * and a send status. A message built locally for sending has no sender or timestamp yet. isSelf
 * and getMsgTime then fall back to the current user and the current time.
 */
package com.ixnoro.module.im.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A chat message as shown: the SDK message plus its display text (extra).
 */
public class MessageInfo {

    public static final int MSG_TYPE_TEXT = 0x00;
    public static final int MSG_TYPE_CUSTOM = 0x80;
    public static final int MSG_TYPE_TIPS = 0x100;

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private V2TIMMessage timMessage;
    private String fromUser;
    private int msgType;
    private Object extra;
    /**
     * Defaults to sent, so a message is only shown as sending or failed when code sets that status
     * explicitly.
     */
    private int status = MSG_STATUS_SEND_SUCCESS;

    public V2TIMMessage getTimMessage() { return timMessage; }
    public void setTimMessage(V2TIMMessage timMessage) { this.timMessage = timMessage; }
    /** The sender's user id. */
    public String getFromUser() { return fromUser; }
    public void setFromUser(String fromUser) { this.fromUser = fromUser; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    /** The text shown for the message. */
    public Object getExtra() { return extra; }
    public void setExtra(Object extra) { this.extra = extra; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public boolean isSelf() {
        // With no message or no sender, the message counts as the user's own, which covers
        // messages built locally before sending.
        return timMessage == null || timMessage.getSender() == null || timMessage.isSelf();
    }

    /** Seconds since the epoch; now while not yet sent. */
    public long getMsgTime() {
        return timMessage == null || timMessage.getTimestamp() == 0 ? System.currentTimeMillis() / 1000 : timMessage.getTimestamp();
    }
}
