/*
 * Holds who a chat is with as plain bean fields; nothing is validated or copied, so the at-info
 * list passed to the setter is the same list the getter later returns.
 */
package com.ixnoro.module.im.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天对象：type 1 单聊（id 为用户id），type 2 群聊（id 为群id）
 */
public class ChatInfo implements Serializable {

    private String chatName;
    /**
     * Defaults to one-to-one, so a chat stays C2C unless setType is called; GroupInfo sets the
     * group type in its constructor.
     */
    private int type = V2TIMConversation.V2TIM_C2C;
    private String id;
    private boolean isTopChat;
    private List<V2TIMGroupAtInfo> atInfoList;

    public String getChatName() { return chatName; }
    public void setChatName(String chatName) { this.chatName = chatName; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isTopChat() { return isTopChat; }
    public void setTopChat(boolean topChat) { isTopChat = topChat; }
    public List<V2TIMGroupAtInfo> getAtInfoList() { return atInfoList; }
    public void setAtInfoList(List<V2TIMGroupAtInfo> atInfoList) { this.atInfoList = atInfoList; }
}
