/*
 * Hosts the chat screen: a title bar, an @-mention text view, the message list and the input area,
 * all inflated from one layout. initDefault wires up the list adapter, load-more, the copy and
 * delete actions and the input's send handler. setChatInfo then picks a ChatManagerKit for the
 * chat type, hands it the adapter and loads the first page. Sending, paging and deleting all go
 * through that manager, and exitChat stops voice playback and tears the chat down.
 */
package com.ixnoro.module.im.uikit.modules.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnoro.R;
import com.ixnoro.module.im.uikit.base.ILayout;
import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.module.im.uikit.component.AudioPlayer;
import com.ixnoro.module.im.uikit.component.TitleBarLayout;
import com.ixnoro.module.im.uikit.modules.chat.base.ChatInfo;
import com.ixnoro.module.im.uikit.modules.chat.layout.input.InputLayout;
import com.ixnoro.module.im.uikit.modules.chat.layout.message.MessageLayout;
import com.ixnoro.module.im.uikit.modules.chat.layout.message.MessageListAdapter;
import com.ixnoro.module.im.uikit.modules.message.MessageInfo;
import com.ixnoro.module.im.uikit.utils.ToastUtil;
import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * 聊天界面：标题栏、@提示、消息列表、输入区
 */
public class ChatLayout extends LinearLayout implements ILayout {

    private final TitleBarLayout mTitleBar;
    private final TextView mAtInfoLayout;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;
    private MessageListAdapter mAdapter;
    private ChatManagerKit mChatManager;
    private Object mParentLayout;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_layout, this);
        mTitleBar = findViewById(R.id.chat_title_bar);
        mAtInfoLayout = findViewById(R.id.chat_at_text_view);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
    }

    /**
     * This must run before setChatInfo, because the adapter only reaches the manager if it already
     * exists at that point.
     */
    public void initDefault() {
        mAdapter = new MessageListAdapter();
        mAdapter.setMessageLayout(mMessageLayout);
        mMessageLayout.setAdapter(mAdapter);
        // Scrolling up asks the manager for the next older page; nothing happens until a chat has
        // been set.
        mMessageLayout.setLoadMoreMessageHandler(() -> {
            if (mChatManager != null) {
                mChatManager.loadChatMessages(null);
            }
        });
        mMessageLayout.setPopActionClickListener(new MessageLayout.OnPopActionClickListener() {
            @Override
            public void onCopyClick(int position, MessageInfo msg) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Only messages whose extra is set can be copied, and the copied text is the
                // extra's toString(); without a clipboard service nothing happens.
                if (clipboard != null && msg.getExtra() != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", msg.getExtra().toString()));
                    ToastUtil.toastShortMessage(getContext().getString(R.string.im_copied));
                }
            }

            @Override
            public void onDeleteMessageClick(int position, MessageInfo msg) {
                if (mChatManager != null) {
                    mChatManager.deleteMessage(msg);
                }
            }
        });
        // Messages typed in the input are always sent as new messages, never as a retry.
        mInputLayout.setMessageHandler(msg -> sendMessage(msg, false));
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mTitleBar.setTitle(chatInfo.getChatName());
        mInputLayout.setChatInfo(chatInfo);
        // All group chats share GroupChatManagerKit's single instance, while each one-to-one chat
        // gets a fresh ChatManagerKit.
        mChatManager = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP ? GroupChatManagerKit.getInstance() : new ChatManagerKit();
        mChatManager.setCurrentChatInfo(chatInfo);
        if (mAdapter != null) {
            mChatManager.setAdapter(mAdapter);
        }
        // The null callback loads the first page without reporting back, and ChatManagerKit
        // scrolls to the end for that first page.
        mChatManager.loadChatMessages(null);
    }

    /**
     * Calls made before setChatInfo are ignored. Success is silent, and a failure shows the SDK's
     * error text as a long toast.
     */
    public void sendMessage(MessageInfo msg, boolean retry) {
        if (mChatManager == null) {
            return;
        }
        mChatManager.sendMessage(msg, retry, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errorMsg) {
                ToastUtil.toastLongMessage(errorMsg);
            }
        });
    }

    public void exitChat() {
        // Voice playback stops first, so a playing message does not continue after the chat is
        // left.
        AudioPlayer.getInstance().stopPlay();
        if (mChatManager != null) {
            mChatManager.destroyChat();
        }
    }

    public ChatManagerKit getChatManager() {
        return mChatManager;
    }

    @Override
    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void setParentLayout(Object parent) {
        mParentLayout = parent;
    }

    public TextView getAtInfoLayout() {
        return mAtInfoLayout;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }
}
