/*
 * Builds the input row from a layout resource and turns the typed text into a message for the
 * MessageHandler. In a group chat a typed '@' asks the start-activity listener to open member
 * selection, and the chosen member comes back through updateInputText, which records its id. send
 * builds an @-message when ids are recorded and a plain text message otherwise, then clears both
 * the text and the ids. setChatInfo must be called for the group behaviour, since without it
 * isGroup is false.
 */
package com.ixnoro.module.im.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnoro.R;
import com.ixnoro.module.im.uikit.modules.chat.base.ChatInfo;
import com.ixnoro.module.im.uikit.modules.message.MessageInfo;
import com.ixnoro.module.im.uikit.modules.message.MessageInfoUtil;
import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入区：文字输入与发送；群聊中输入 @ 时打开成员选择
 */
public class InputLayout extends LinearLayout {

    public interface onStartActivityListener {
        void onStartGroupMemberSelectActivity();

        boolean handleStartGroupLiveActivity();
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private final EditText mTextInput;
    private final Button mSendButton;
    private onStartActivityListener mStartActivityListener;
    private MessageHandler mMessageHandler;
    private ChatInfo mChatInfo;
    /**
     * Ids picked for mention since the box was last emptied; kept free of duplicates and cleared
     * whenever the text becomes empty or a message is sent.
     */
    private final List<String> mAtUserIds = new ArrayList<>();

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.chat_input_layout, this);
        mTextInput = findViewById(R.id.chat_message_input);
        mSendButton = findViewById(R.id.send_btn);
        mSendButton.setOnClickListener(v -> send());
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A typed "@" in a group chat asks for the member to mention.
                if (count == 1 && before == 0 && s.charAt(start) == '@' && isGroup() && mStartActivityListener != null) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, including the setText("") calls in send and setMute, drops any
                // recorded mentions.
                if (s.length() == 0) {
                    mAtUserIds.clear();
                }
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    /**
     * 选中要 @ 的成员后，把名字补在 @ 后面并记下其 id
     */
    public void updateInputText(String name, String id) {
        if (id == null || id.isEmpty()) {
            return;
        }
        if (!mAtUserIds.contains(id)) {
            mAtUserIds.add(id);
        }
        // Appends at the end of the text, not at the caret; an empty name falls back to the id,
        // e.g. name "" and id "u7" appends "u7 ".
        mTextInput.append((name == null || name.isEmpty() ? id : name) + " ");
        mTextInput.setSelection(mTextInput.getText().length());
    }

    /**
     * 禁言时不能输入和发送
     */
    public void setMute(boolean mute) {
        mTextInput.setEnabled(!mute);
        mSendButton.setEnabled(!mute);
        if (mute) {
            // Clearing the text also fires afterTextChanged, which empties mAtUserIds.
            mTextInput.setText("");
            mTextInput.setHint(R.string.im_muted);
        } else {
            mTextInput.setHint(null);
        }
    }

    private boolean isGroup() {
        return mChatInfo != null && mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    private void send() {
        String text = mTextInput.getText().toString();
        // Whitespace-only text is not sent and the box keeps its text.
        if (text.trim().isEmpty() || mMessageHandler == null) {
            return;
        }
        // The ids are copied so the clear below leaves the list given to the message untouched.
        MessageInfo info = isGroup() && !mAtUserIds.isEmpty()
                ? MessageInfoUtil.buildTextAtMessage(new ArrayList<>(mAtUserIds), text)
                : MessageInfoUtil.buildTextMessage(text);
        mMessageHandler.sendMessage(info);
        mTextInput.setText("");
        mAtUserIds.clear();
    }
}
