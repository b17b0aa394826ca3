/*
 * Keeps the logged-in user's conversations in one ConversationProvider plus a cached sum of their
 * unread counts. SDK conversations become ConversationInfo rows through convert, then either
 * replace the whole list on load or are merged one by one on refresh; each change re-sorts the
 * provider and pushes it to its adapter, and the unread total is recomputed afterwards. Delete and
 * pin reach the SDK by an id built from a type prefix and the raw user or group id.
 */
package com.ixnoro.module.im.uikit.modules.conversation;

import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.module.im.uikit.modules.conversation.base.ConversationInfo;
import com.ixnoro.module.im.uikit.modules.message.MessageInfoUtil;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list of the logged-in IM user and its unread total.
 */
public class ConversationManagerKit {

    private static final String TAG = "ConversationManagerKit";
    private static final int PAGE_SIZE = 100;
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final ConversationManagerKit instance = new ConversationManagerKit();

    private final ConversationProvider mProvider = new ConversationProvider();
    private int mUnreadTotal;

    private ConversationManagerKit() {
    }

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    /**
     * 加载会话列表；回调得到 ConversationProvider
     */
    public void loadConversation(final IUIKitCallBack callBack) {
        // One request from position 0 for PAGE_SIZE items, so at most 100 conversations enter the
        // list per load.
        V2TIMManager.getConversationManager().getConversationList(0, PAGE_SIZE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List<ConversationInfo> infos = new ArrayList<>();
                for (V2TIMConversation conversation : result.getConversationList()) {
                    infos.add(convert(conversation));
                }
                // The list is replaced, not merged, so conversations missing from this result
                // disappear.
                mProvider.setDataSource(infos);
                updateUnreadTotal();
                if (callBack != null) {
                    callBack.onSuccess(mProvider);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(TAG, code, desc);
                }
            }
        });
    }

    /**
     * 会话有新消息或变化时由 TUIKit 调用
     */
    public void onRefreshConversation(List<V2TIMConversation> conversations) {
        // Each one replaces the row with the same conversation id or is added, and each call
        // re-sorts the list.
        for (V2TIMConversation conversation : conversations) {
            mProvider.updateConversation(convert(conversation));
        }
        updateUnreadTotal();
    }

    public void deleteConversation(String id, boolean isGroup) {
        // Example: user id "u1" gives "c2c_u1", group id "g1" gives "group_g1".
        String conversationId = (isGroup ? "group_" : "c2c_") + id;
        V2TIMManager.getConversationManager().deleteConversation(conversationId, null);
        // The local row is removed at once, without waiting for the SDK, since no callback is
        // passed.
        mProvider.deleteConversation(conversationId);
        updateUnreadTotal();
    }

    public void setConversationTop(String id, boolean isGroup, boolean isTop) {
        String conversationId = (isGroup ? "group_" : "c2c_") + id;
        // Only the SDK is told; the local top flag changes when a converted conversation later
        // replaces the row.
        V2TIMManager.getConversationManager().pinConversation(conversationId, isTop, null);
    }

    /**
     * Takes a full conversation id, prefix included, unlike the delete and pin methods, which
     * build it themselves.
     */
    public boolean isTopConversation(String conversationId) {
        for (ConversationInfo info : mProvider.getDataSource()) {
            if (info.getConversationId().equals(conversationId)) {
                return info.isTop();
            }
        }
        return false;
    }

    public int getUnreadTotal() {
        return mUnreadTotal;
    }

    /**
     * 退出登录时清空
     */
    public void destroyConversation() {
        mProvider.setDataSource(new ArrayList<>());
        mUnreadTotal = 0;
    }

    private void updateUnreadTotal() {
        int total = 0;
        for (ConversationInfo info : mProvider.getDataSource()) {
            // Example: rows with 3, 0 and 5 unread give 8.
            total += info.getUnRead();
        }
        mUnreadTotal = total;
    }

    private ConversationInfo convert(V2TIMConversation conversation) {
        ConversationInfo info = new ConversationInfo();
        boolean isGroup = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        info.setConversationId(conversation.getConversationID());
        info.setGroup(isGroup);
        // Holds the group id for groups and the user id otherwise, the raw id that the delete and
        // pin methods expect.
        info.setId(isGroup ? conversation.getGroupID() : conversation.getUserID());
        info.setTitle(conversation.getShowName());
        info.setIconUrl(conversation.getFaceUrl());
        info.setUnRead(conversation.getUnreadCount());
        info.setTop(conversation.isPinned());
        // Without a last message the time stays 0, so the row sorts after others of the same top
        // state and shows no time.
        if (conversation.getLastMessage() != null) {
            info.setLastMessage(MessageInfoUtil.TIMMessage2MessageInfo(conversation.getLastMessage()));
            info.setLastMessageTime(conversation.getLastMessage().getTimestamp());
        }
        return info;
    }
}
