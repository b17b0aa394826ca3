/*
 * Plain holder for one conversation row as filled by ConversationManagerKit.convert;
 * ConversationProvider matches rows by conversationId and sorts them by top and lastMessageTime.
 */
package com.ixnoro.module.im.uikit.modules.conversation.base;

import com.ixnoro.module.im.uikit.modules.message.MessageInfo;

/**
 * One row of the conversation list.
 */
public class ConversationInfo {

    /**
     * The SDK conversation id, which the manager's delete builds as "c2c_" or "group_" plus the
     * raw id.
     */
    private String conversationId;
    private String id;
    private boolean isGroup;
    private String title;
    private String iconUrl;
    /**
     * Summed across all rows for the manager's unread total; the row holder shows values over 99
     * as "99+".
     */
    private int unRead;
    private boolean top;
    /**
     * Null when the conversation has none, in which case lastMessageTime stays 0 and the row shows
     * no time or text.
     */
    private MessageInfo lastMessage;
    /** Seconds since the epoch. */
    private long lastMessageTime;

    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    /** The user id of a one-to-one chat, the group id of a group chat. */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isGroup() { return isGroup; }
    public void setGroup(boolean group) { isGroup = group; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public int getUnRead() { return unRead; }
    public void setUnRead(int unRead) { this.unRead = unRead; }
    public boolean isTop() { return top; }
    public void setTop(boolean top) { this.top = top; }
    public MessageInfo getLastMessage() { return lastMessage; }
    public void setLastMessage(MessageInfo lastMessage) { this.lastMessage = lastMessage; }
    public long getLastMessageTime() { return lastMessageTime; }
    public void setLastMessageTime(long lastMessageTime) { this.lastMessageTime = lastMessageTime; }
}
