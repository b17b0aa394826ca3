/*
 * Attaches a draw hook to a chat's message list. For each custom message, parseHello decodes the
 * payload bytes as JSON. Only a text_link payload with a non-empty link is drawn by this class;
 * every other message is declined by returning false.
 */
package com.ixnoro.utils.im.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixnoro.module.im.uikit.modules.chat.ChatLayout;
import com.ixnoro.module.im.uikit.modules.chat.layout.message.MessageListAdapter;
import com.ixnoro.module.im.uikit.modules.message.MessageInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * App-specific look of the chat: custom "text_link" messages (CustomHelloMessage) are drawn as
 * their text plus the link, and a tap opens the link.
 */
public class ChatLayoutHelper {

    private final Context mContext;

    public ChatLayoutHelper(Context context) {
        mContext = context;
    }

    public void customizeChatLayout(final ChatLayout layout) {
        // If the message layout has no adapter yet, nothing is customized; call this again once
        // the list has its adapter.
        MessageListAdapter adapter = (MessageListAdapter) layout.getMessageLayout().getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.setOnCustomMessageDrawListener((content, info) -> {
            final CustomHelloMessage hello = parseHello(info);
            if (hello == null) {
                // Clears any click handler the content view may still carry from an earlier link
                // message before declining this one.
                content.setOnClickListener(null);
                return false;
            }
            content.setText(hello.text + "\n" + hello.link);
            content.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hello.link));
                // NEW_TASK lets the link open even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no installed app can handle the link, the tap does nothing instead of
                // throwing ActivityNotFoundException.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            });
            return true;
        });
    }

    private static CustomHelloMessage parseHello(MessageInfo info) {
        V2TIMMessage msg = info.getTimMessage();
        if (info.getMsgType() != MessageInfo.MSG_TYPE_CUSTOM || msg == null || msg.getCustomElem() == null
                || msg.getCustomElem().getData() == null) {
            return null;
        }
        try {
            // The payload is decoded as UTF-8 JSON. Malformed JSON throws and is caught below, so
            // it yields null like every other rejected case.
            CustomHelloMessage hello = new Gson().fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), CustomHelloMessage.class);
            if (hello == null || !"text_link".equals(hello.businessID) || TextUtils.isEmpty(hello.link)) {
                return null;
            }
            return hello;
        } catch (Exception e) {
            return null;
        }
    }
}
