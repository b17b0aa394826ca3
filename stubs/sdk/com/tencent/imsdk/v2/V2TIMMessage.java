// Stand-in for the Tencent IM SDK: one message; who it belongs to is read against the logged-in user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    String msgID;
    long timestamp;
    long seq;
    String sender;
    String receiver;
    String groupID;
    int status = V2TIM_MSG_STATUS_SENDING;
    int elemType;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMGroupTipsElem groupTipsElem;
    List<String> groupAtUserList = new ArrayList<>();

    public String getMsgID() { return msgID; }

    /** Seconds since the epoch; 0 until sent. */
    public long getTimestamp() { return timestamp; }

    public long getSeq() { return seq; }

    public String getSender() { return sender; }

    public String getNickName() {
        V2TIMUserFullInfo info = V2TIMManager.store().profile(sender);
        return info == null ? null : info.getNickName();
    }

    public String getFaceUrl() {
        V2TIMUserFullInfo info = V2TIMManager.store().profile(sender);
        return info == null ? null : info.getFaceUrl();
    }

    /** For a one-to-one message: the other party as seen by the logged-in user; null in a group. */
    public String getUserID() {
        if (groupID != null) {
            return null;
        }
        return isSelf() ? receiver : sender;
    }

    public String getGroupID() { return groupID; }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    public int getStatus() { return status; }

    public int getElemType() { return elemType; }

    public V2TIMTextElem getTextElem() { return textElem; }

    public V2TIMCustomElem getCustomElem() { return customElem; }

    public V2TIMGroupTipsElem getGroupTipsElem() { return groupTipsElem; }

    public List<String> getGroupAtUserList() { return groupAtUserList; }
}
