/*
 * Keeps the in-memory message list of one open chat and drives a MessageListAdapter that reads
 * that same list. setCurrentChatInfo resets the list and starts listening for incoming SDK
 * messages. loadChatMessages prepends older pages, sendMessage and the listener append at the end,
 * and deleteMessage removes entries. Every change ends in refresh, which tells the adapter to
 * redraw. Each chat needs setCurrentChatInfo before use and destroyChat afterwards, which removes
 * the listener and clears the state.
 */
package com.ixnoro.module.im.uikit.modules.chat;

import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.module.im.uikit.modules.chat.base.ChatInfo;
import com.ixnoro.module.im.uikit.modules.chat.layout.message.MessageListAdapter;
import com.ixnoro.module.im.uikit.modules.message.MessageInfo;
import com.ixnoro.module.im.uikit.modules.message.MessageInfoUtil;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages of the open chat: history paging, sending, new messages while open, read marks.
 */
public class ChatManagerKit {

    private static final String TAG = "ChatManagerKit";
    /**
     * This is the size of one history page; a page shorter than this means no older messages
     * remain.
     */
    protected static final int PAGE_SIZE = 20;

    protected ChatInfo mCurrentChatInfo;
    private MessageListAdapter mAdapter;
    /**
     * The list is shared by reference with the adapter through setDataSource, so after refresh the
     * adapter shows exactly this list.
     */
    private final List<MessageInfo> mMessages = new ArrayList<>();
    /**
     * Blocks a second page request while one is still in flight.
     */
    private boolean mLoading;
    private boolean mHasMore = true;

    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Messages from other chats are skipped; a matching one is appended, scrolled to and
            // marked read at once because the chat is open.
            if (!belongsToChat(msg)) {
                return;
            }
            mMessages.add(MessageInfoUtil.TIMMessage2MessageInfo(msg));
            refresh(true);
            markRead();
        }
    };

    public void setCurrentChatInfo(ChatInfo chatInfo) {
        mCurrentChatInfo = chatInfo;
        // Clearing the list and resetting mHasMore lets a reused manager start paging again from
        // the newest message.
        mMessages.clear();
        mHasMore = true;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
        markRead();
    }

    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    public void setAdapter(MessageListAdapter adapter) {
        mAdapter = adapter;
        adapter.setDataSource(mMessages);
    }

    protected boolean isGroup() {
        return mCurrentChatInfo != null && mCurrentChatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    /**
     * 加载更早的一页消息，插到列表前面
     */
    public void loadChatMessages(final IUIKitCallBack callBack) {
        // An empty success is reported when no chat is set, a page is already loading or no older
        // messages remain.
        if (mCurrentChatInfo == null || mLoading || !mHasMore) {
            if (callBack != null) callBack.onSuccess(new ArrayList<MessageInfo>());
            return;
        }
        mLoading = true;
        // The first message held is the anchor; with an empty list the SDK is asked for the newest
        // page.
        V2TIMMessage anchor = mMessages.isEmpty() ? null : mMessages.get(0).getTimMessage();
        final ChatInfo chat = mCurrentChatInfo;
        V2TIMValueCallback<List<V2TIMMessage>> cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                mLoading = false;
                // A page that arrives after the chat was switched belongs to the old chat and is
                // dropped.
                if (chat != mCurrentChatInfo) return;
                // For example, a full page of 20 keeps paging on, while a page of 13 marks the
                // start of the history.
                mHasMore = list.size() >= PAGE_SIZE;
                List<V2TIMMessage> older = new ArrayList<>(list);
                // The page is reversed before it is inserted at index 0, so its last returned
                // message becomes mMessages.get(0), the anchor of the next request.
                Collections.reverse(older);
                List<MessageInfo> infos = MessageInfoUtil.TIMMessages2MessageInfos(older);
                mMessages.addAll(0, infos);
                // Only the first page scrolls to the end; older pages keep the current scroll
                // position.
                refresh(anchor == null);
                if (callBack != null) callBack.onSuccess(infos);
            }

            @Override
            public void onError(int code, String desc) {
                mLoading = false;
                if (callBack != null) callBack.onError(TAG, code, desc);
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chat.getId(), PAGE_SIZE, anchor, cb);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chat.getId(), PAGE_SIZE, anchor, cb);
        }
    }

    /**
     * 向前加载消息，直到 seq 为 atInfoSeq 的 @ 消息已在列表中（或没有更早的消息）
     */
    public void getAtInfoChatMessages(final long atInfoSeq, V2TIMMessage lastMessage, final IUIKitCallBack callBack) {
        // Matches on the SDK sequence number among the messages already loaded.
        for (MessageInfo info : mMessages) {
            if (info.getTimMessage() != null && info.getTimMessage().getSeq() == atInfoSeq) {
                callBack.onSuccess(info);
                return;
            }
        }
        if (!mHasMore) {
            callBack.onError(TAG, -1, "message not found");
            return;
        }
        // Loads one more page and searches again, repeating until the message appears or no older
        // page remains; if the request meets a page that is still loading, it is reported as an
        // error rather than retried.
        loadChatMessages(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (mLoading) {
                    callBack.onError(TAG, -1, "loading");
                } else {
                    getAtInfoChatMessages(atInfoSeq, lastMessage, callBack);
                }
            }

            @Override
            public void onError(String module, int errCode, String errorMsg) {
                callBack.onError(module, errCode, errorMsg);
            }
        });
    }

    /**
     * retry 为 true 时重发列表中已有的（失败的）消息
     */
    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        if (mCurrentChatInfo == null || message == null) {
            return;
        }
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        // A retry reuses the failed entry already in the list, while a new message, or a retry of
        // one not held, is appended.
        if (!retry || !mMessages.contains(message)) {
            mMessages.add(message);
        }
        refresh(true);
        // Exactly one of receiver and groupId is set, matching the chat type.
        String receiver = isGroup() ? null : mCurrentChatInfo.getId();
        String groupId = isGroup() ? mCurrentChatInfo.getId() : null;
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(), receiver, groupId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                refresh(false);
                if (callBack != null) callBack.onSuccess(message);
            }

            @Override
            public void onError(int code, String desc) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                refresh(false);
                if (callBack != null) callBack.onError(TAG, code, desc);
            }
        });
    }

    /**
     * 删除自己这一侧的消息
     */
    public void deleteMessage(final MessageInfo message) {
        // The entry is removed from the list without waiting for the SDK's result.
        V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(message.getTimMessage()), null);
        mMessages.remove(message);
        refresh(false);
    }

    public void destroyChat() {
        // The listener is removed first so no message is appended during teardown, and markRead
        // runs before the chat is cleared because it needs the chat id.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
        markRead();
        mCurrentChatInfo = null;
        mMessages.clear();
        // The adapter is told about the now-empty list before the reference is dropped.
        refresh(false);
        mAdapter = null;
    }

    private boolean belongsToChat(V2TIMMessage msg) {
        if (mCurrentChatInfo == null) {
            return false;
        }
        if (isGroup()) {
            return mCurrentChatInfo.getId().equals(msg.getGroupID());
        }
        // A one-to-one message matches only when it has no group id and its user id equals the
        // chat id; for example, a group message from that same user is not shown here.
        return msg.getGroupID() == null && mCurrentChatInfo.getId().equals(msg.getUserID());
    }

    private void markRead() {
        if (mCurrentChatInfo == null) {
            return;
        }
        if (isGroup()) {
            // The null callback means the result of marking read is never checked.
            V2TIMManager.getMessageManager().markGroupMessageAsRead(mCurrentChatInfo.getId(), null);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(mCurrentChatInfo.getId(), null);
        }
    }

    private void refresh(boolean scrollToEnd) {
        if (mAdapter != null) {
            mAdapter.notifyDataSourceChanged(scrollToEnd);
        }
    }
}
