/*
 * Binds a list of MessageInfo to chat rows, each holding a time line, a tips line, and a left row
 * for others' messages or a right row for the user's own. Adapter positions are shifted by one, so
 * getItem(position) reads index position - 1 and click reports carry the adapter position. A
 * custom draw listener can take over the content text; otherwise the message's extra value is
 * shown as text. Clicks and long presses go to the listener held by the MessageLayout given to
 * setMessageLayout.
 */
package com.ixnoro.module.im.uikit.modules.chat.layout.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.R;
import com.ixnoro.module.im.uikit.modules.message.MessageInfo;
import com.ixnoro.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天消息列表的适配器。位置 0 是一个空的头部，消息从位置 1 开始。
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;
    /** A time line is shown above a message sent 5 minutes or more after the one before. */
    private static final long TIME_GAP = 5 * 60;

    /** Draws messages of an app-defined kind into the content view; returns false to draw as usual. */
    public interface OnCustomMessageDrawListener {
        boolean onDraw(TextView content, MessageInfo info);
    }

    /**
     * Used for scrolling to the end and for reading its OnItemClickListener when a row is clicked.
     */
    private MessageLayout mRecycleView;
    private List<MessageInfo> mDataSource;
    private OnCustomMessageDrawListener mCustomDrawListener;

    public void setMessageLayout(MessageLayout layout) {
        mRecycleView = layout;
    }

    public void setOnCustomMessageDrawListener(OnCustomMessageDrawListener listener) {
        mCustomDrawListener = listener;
        // Rebinds all rows so messages already on screen are drawn again through the new listener.
        notifyDataSetChanged();
    }

    /**
     * null 清空当前显示的消息
     */
    public void setDataSource(List<MessageInfo> dataSource) {
        if (dataSource == null) {
            // The adapter keeps the caller's list by reference, so this clears that list itself,
            // not a copy.
            if (mDataSource != null) {
                mDataSource.clear();
            }
        } else {
            mDataSource = dataSource;
        }
        notifyDataSetChanged();
    }

    public void notifyDataSourceChanged(boolean scrollToEnd) {
        notifyDataSetChanged();
        if (scrollToEnd && mRecycleView != null) {
            mRecycleView.scrollToEnd();
        }
    }

    public MessageInfo getItem(int position) {
        // Example with three messages: positions 1 to 3 map to indices 0 to 2, while 0 and 4
        // return null.
        if (position == 0 || mDataSource == null || position > mDataSource.size()) {
            return null;
        }
        return mDataSource.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty or unset list still counts one row.
        return (mDataSource == null ? 0 : mDataSource.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_MESSAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View header = new View(parent.getContext());
            // The header is a plain view 1 pixel high; ViewHolder is abstract, hence the empty
            // anonymous subclass.
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Only the header uses another holder type, and it has nothing to bind.
        if (!(viewHolder instanceof MessageHolder)) {
            return;
        }
        final MessageHolder holder = (MessageHolder) viewHolder;
        final MessageInfo info = getItem(position);
        // For position 1 this asks for the header, which yields null, so the first message always
        // shows its time. TIME_GAP is 300 seconds: times 1000 and 1300 differ by 300 and show a
        // line, while 1000 and 1299 hide it.
        MessageInfo previous = getItem(position - 1);
        if (previous == null || info.getMsgTime() - previous.getMsgTime() >= TIME_GAP) {
            holder.time.setVisibility(View.VISIBLE);
            // Message times are in seconds, hence the multiplication to milliseconds for Date.
            holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(info.getMsgTime() * 1000)));
        } else {
            holder.time.setVisibility(View.GONE);
        }
        if (info.getMsgType() == MessageInfo.MSG_TYPE_TIPS) {
            holder.tips.setVisibility(View.VISIBLE);
            holder.tips.setText(String.valueOf(info.getExtra()));
            holder.leftRow.setVisibility(View.GONE);
            holder.rightRow.setVisibility(View.GONE);
            // Tips rows return before the click listeners below are set.
            return;
        }
        holder.tips.setVisibility(View.GONE);
        boolean self = info.isSelf();
        holder.leftRow.setVisibility(self ? View.GONE : View.VISIBLE);
        holder.rightRow.setVisibility(self ? View.VISIBLE : View.GONE);
        TextView content = self ? holder.rightContent : holder.leftContent;
        ImageView icon = self ? holder.rightIcon : holder.leftIcon;
        // The custom listener runs first; only when it is absent or returns false is the extra
        // value written as plain text.
        if (mCustomDrawListener == null || !mCustomDrawListener.onDraw(content, info)) {
            content.setText(String.valueOf(info.getExtra()));
        }
        ImageLoader.load(icon, info.getTimMessage() == null ? null : info.getTimMessage().getFaceUrl());
        // The failure marker exists only on the right row, so it shows only for the user's own
        // failed messages.
        holder.rightStatus.setVisibility(self && info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        holder.rightContent.setAlpha(info.getStatus() == MessageInfo.MSG_STATUS_SENDING ? 0.5f : 1f);

        // Listeners are reset on every bind because holders are reused; the position is read when
        // the click happens so it matches the row's current place.
        icon.setOnClickListener(v -> {
            if (mRecycleView != null && mRecycleView.getOnItemClickListener() != null) {
                mRecycleView.getOnItemClickListener().onUserIconClick(v, holder.getAdapterPosition(), info);
            }
        });
        content.setOnLongClickListener(v -> {
            if (mRecycleView != null && mRecycleView.getOnItemClickListener() != null) {
                mRecycleView.getOnItemClickListener().onMessageLongClick(v, holder.getAdapterPosition(), info);
            }
            return true;
        });
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView tips;
        final View leftRow;
        final ImageView leftIcon;
        final TextView leftContent;
        final View rightRow;
        final ImageView rightIcon;
        final TextView rightContent;
        final TextView rightStatus;

        MessageHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.chat_time_tv);
            tips = itemView.findViewById(R.id.chat_tips_tv);
            leftRow = itemView.findViewById(R.id.chat_left_row);
            leftIcon = itemView.findViewById(R.id.left_user_icon_view);
            leftContent = itemView.findViewById(R.id.msg_content_left);
            rightRow = itemView.findViewById(R.id.chat_right_row);
            rightIcon = itemView.findViewById(R.id.right_user_icon_view);
            rightContent = itemView.findViewById(R.id.msg_content_right);
            rightStatus = itemView.findViewById(R.id.msg_status_right);
        }
    }
}
