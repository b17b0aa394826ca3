/*
 * Keeps a single lazily created instance of the group-chat manager; onGroupForceExit tears down
 * the open chat through the inherited destroyChat, but only when the inherited isGroup check
 * passes.
 */
package com.ixnoro.module.im.uikit.modules.chat;

/**
 * The manager of the open group chat (one group chat is open at a time).
 */
public class GroupChatManagerKit extends ChatManagerKit {

    private static GroupChatManagerKit mKit;

    private GroupChatManagerKit() {
    }

    public static GroupChatManagerKit getInstance() {
        if (mKit == null) {
            mKit = new GroupChatManagerKit();
        }
        return mKit;
    }

    /**
     * 被踢出、退出或解散群后，关闭当前群聊的数据
     */
    public void onGroupForceExit() {
        if (isGroup()) {
            destroyChat();
        }
    }
}
