/*
 * Posts one notification per IM conversation and later clears them in bulk. A lazily created
 * singleton owns the NotificationManager and creates the channel once on Android 8 and later. It
 * records in mShown every conversation it notified, so cancelTimeout can remove each notification
 * with the same tag and id that notify used.
 */
package com.ixnoro.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ixnoro.R;
import com.ixnoro.RunApplication;
import com.ixnoro.module.im.ChatActivity;
import com.ixnoro.module.im.uikit.modules.chat.base.ChatInfo;
import com.ixnoro.module.im.uikit.modules.message.MessageInfoUtil;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * 新消息通知栏提醒：每个会话一条通知，点击打开该会话；进入会话页面时清除。
 */
public class MessageNotification {

    private static final String CHANNEL_ID = "im_message";
    private static final String TAG_MESSAGE = "im_message";
    private static MessageNotification sInstance;
    private final NotificationManager mManager;
    /**
     * Keys of conversations that may still show a notification. It grows with notify and is
     * emptied only by cancelTimeout.
     */
    private final java.util.Set<String> mShown = new java.util.HashSet<>();

    private MessageNotification() {
        Context context = RunApplication.getContext();
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mManager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.im_notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            mManager.createNotificationChannel(channel);
        }
    }

    public static synchronized MessageNotification getInstance() {
        if (sInstance == null) {
            sInstance = new MessageNotification();
        }
        return sInstance;
    }

    public void notify(V2TIMMessage msg) {
        if (msg == null || mManager == null) {
            return;
        }
        Context context = RunApplication.getContext();
        boolean isGroup = !TextUtils.isEmpty(msg.getGroupID());
        // A group message is keyed by its group ID and a one-to-one message by the sender ID, so
        // every message of one chat shares a key.
        String chatId = isGroup ? msg.getGroupID() : msg.getSender();
        String sender = TextUtils.isEmpty(msg.getNickName()) ? msg.getSender() : msg.getNickName();

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(isGroup ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(chatId);
        // A group chat is titled with its group ID, since no group name is looked up here.
        chatInfo.setChatName(isGroup ? chatId : sender);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chat_info", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Using the key's hash as the request code keeps one PendingIntent per chat.
        // FLAG_UPDATE_CURRENT swaps in the newest extras. FLAG_IMMUTABLE is added only from
        // Android 6, where the flag exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, chatId.hashCode(), intent, flags);

        Object text = MessageInfoUtil.TIMMessage2MessageInfo(msg).getExtra();
        // The message timestamp is multiplied by 1000 because setWhen takes milliseconds. An extra
        // that is null gives empty text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(sender)
                .setContentText(text == null ? "" : text.toString())
                .setWhen(msg.getTimestamp() * 1000)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The same tag and id per chat mean a newer message replaces that chat's earlier
        // notification instead of stacking another.
        mManager.notify(TAG_MESSAGE, chatId.hashCode(), builder.build());
        mShown.add(chatId);
    }

    /**
     * 回到会话页面时清除尚未查看的消息通知
     */
    public void cancelTimeout() {
        if (mManager == null) {
            return;
        }
        for (String chatId : mShown) {
            // Notifications already tapped away still get cancel called; cancelling one that no
            // longer exists has no effect.
            mManager.cancel(TAG_MESSAGE, chatId.hashCode());
        }
        mShown.clear();
    }
}
