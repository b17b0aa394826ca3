/*
 * A RecyclerView for chat messages that stacks items from the bottom and reports three kinds of
 * events to caller-set listeners: item clicks, which the adapter reads back through
 * getOnItemClickListener, popup menu choices, and requests for older messages. The load-more
 * handler fires when a scroll settles with the list at its top. showItemPopMenu builds the
 * copy/delete menu for one message and routes the choice to the pop-action listener.
 */
package com.ixnoro.module.im.uikit.modules.chat.layout.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.R;
import com.ixnoro.module.im.uikit.modules.message.MessageInfo;

/**
 * 聊天消息列表；滑到顶部时加载更早的消息
 */
public class MessageLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    public interface OnPopActionClickListener {
        void onCopyClick(int position, MessageInfo msg);

        void onDeleteMessageClick(int position, MessageInfo msg);
    }

    public interface OnLoadMoreHandler {
        void loadMore();
    }

    private OnItemClickListener mOnItemClickListener;
    private OnPopActionClickListener mOnPopActionClickListener;
    private OnLoadMoreHandler mHandler;

    public MessageLayout(@NonNull Context context) {
        this(context, null);
    }

    public MessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end lays a short list against the bottom edge instead of the top.
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(-1) is false only when no content lies above, so this runs
                // once per scroll that ends at the top, not on every scroll frame.
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(-1) && mHandler != null) {
                    mHandler.loadMore();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setPopActionClickListener(OnPopActionClickListener listener) {
        mOnPopActionClickListener = listener;
    }

    public void setLoadMoreMessageHandler(OnLoadMoreHandler handler) {
        mHandler = handler;
    }

    /**
     * 长按消息的菜单：复制、删除。index 为数据中的下标
     */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        // With no pop-action listener there is nowhere to send a choice, so no menu is shown.
        if (messageInfo == null || mOnPopActionClickListener == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), view);
        // Copy is offered only for text messages; every message gets delete.
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            menu.getMenu().add(Menu.NONE, 1, 0, R.string.im_copy);
        }
        menu.getMenu().add(Menu.NONE, 2, 1, R.string.im_delete);
        menu.setOnMenuItemClickListener(item -> {
            // Only ids 1 and 2 are added, so any id other than 1 means delete.
            if (item.getItemId() == 1) {
                mOnPopActionClickListener.onCopyClick(index, messageInfo);
            } else {
                mOnPopActionClickListener.onDeleteMessageClick(index, messageInfo);
            }
            return true;
        });
        menu.show();
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            // With MessageListAdapter the count includes its header row, so count - 1 is the
            // newest message, and an adapter holding only the header scrolls to that header.
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }
}
