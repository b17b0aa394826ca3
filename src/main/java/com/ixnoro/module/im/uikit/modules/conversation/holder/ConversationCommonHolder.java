/*
 * Fills one conversation row from a ConversationInfo: pinned rows get a grey background, the last
 * message's extra value is shown as text, and the time and unread badge appear only when there is
 * something to show. Times are stored in seconds and converted to milliseconds before formatting.
 */
package com.ixnoro.module.im.uikit.modules.conversation.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.module.im.uikit.modules.conversation.base.ConversationInfo;
import com.ixnoro.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Row of the conversation list: avatar, title, last message, time and unread badge.
 */
public class ConversationCommonHolder extends BaseViewHolder {

    public ImageView conversationIconView;
    public TextView titleText;
    public TextView messageText;
    public TextView timelineText;
    public TextView unreadText;

    public ConversationCommonHolder(@NonNull View itemView) {
        super(itemView);
        conversationIconView = itemView.findViewById(R.id.conversation_icon);
        titleText = itemView.findViewById(R.id.conversation_title);
        messageText = itemView.findViewById(R.id.conversation_last_msg);
        timelineText = itemView.findViewById(R.id.conversation_time);
        unreadText = itemView.findViewById(R.id.conversation_unread);
    }

    public void layoutViews(ConversationInfo conversation, int position) {
        // Colors are opaque ARGB: light grey for pinned rows, white otherwise.
        itemView.setBackgroundColor(conversation.isTop() ? 0xFFF2F2F2 : 0xFFFFFFFF);
        titleText.setText(conversation.getTitle());
        ImageLoader.load(conversationIconView, conversation.getIconUrl());
        // A missing message or extra shows as empty text instead of "null".
        Object last = conversation.getLastMessage() == null ? null : conversation.getLastMessage().getExtra();
        messageText.setText(last == null ? "" : last.toString());
        // A time of 0 means no last message and leaves the time blank.
        timelineText.setText(conversation.getLastMessageTime() > 0 ? formatTime(conversation.getLastMessageTime() * 1000) : "");
        int unread = conversation.getUnRead();
        if (unread > 0) {
            unreadText.setVisibility(View.VISIBLE);
            // Example: 7 shows "7", 99 shows "99", 150 shows "99+".
            unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    /**
     * Today shows the hour, earlier days the date.
     */
    private static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Both year and day of year must match, so the same date a year ago shows as a date; both
        // calendars use the device's default time zone.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
