/*
 * Conversation list adapter that takes its rows from an IConversationProvider. A
 * ConversationProvider can push changes back through the refresh, insert and remove methods. Data
 * indexes and adapter positions differ by the header count, so every notify call adds
 * getHeaderLayoutCount().
 */
package com.ixnoro.adapter.im;

import android.text.TextUtils;
import android.view.View;

import com.ixnoro.R;
import com.ixnoro.module.im.uikit.modules.conversation.ConversationProvider;
import com.ixnoro.module.im.uikit.modules.conversation.base.ConversationInfo;
import com.ixnoro.module.im.uikit.modules.conversation.holder.ConversationCommonHolder;
import com.ixnoro.module.im.uikit.modules.conversation.interfaces.IConversationAdapter;
import com.ixnoro.module.im.uikit.modules.conversation.interfaces.IConversationProvider;

public class ConversationListAdapter extends IConversationAdapter {

    private boolean mHasShowUnreadDot = true;

    public ConversationListAdapter() {
        super(R.layout.item_conversationlist);
    }

    @Override
    public void setDataProvider(IConversationProvider dataSource) {
        setList(dataSource.getDataSource());
        // Only a ConversationProvider is attached back to this adapter; other providers just
        // supply the initial list.
        if (dataSource instanceof ConversationProvider) {
            ((ConversationProvider) dataSource).attachAdapter(this);
        }
    }

    /**
     * 通过id刷新会话列表
     *
     * @param id
     */
    public void notifyDataSourceChanged(String id) {
        // Refreshes only the first row whose conversation id matches; TextUtils.equals also treats
        // two null ids as equal. Example: with one header and the match at data index 2, adapter
        // position 3 is refreshed.
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(id, getData().get(i).getConversationId())) {
                notifyItemChanged(i + getHeaderLayoutCount());
                break;
            }
        }
    }

    /**
     * 插入对话条目
     *
     * @param position 插入列表位置
     * @param item
     */
    public void addItem(int position, ConversationInfo item) {
        // position is a data index, valid from 0 up to the current size; a larger value throws
        // IndexOutOfBoundsException.
        getData().add(position, item);
        notifyItemInserted(position + getHeaderLayoutCount());
        notifyDataSetChanged();
    }

    /**
     * 移除对话条目
     *
     * @param position
     */
    public void removeItem(int position) {
        getData().remove(position);
        notifyItemRemoved(position + getHeaderLayoutCount());
        notifyDataSetChanged();
    }

    /**
     * 获取对话条目
     *
     * @param position
     * @return
     */
    @Override
    public ConversationInfo getItem(int position) {
        return getData().get(position);
    }

    public void setItemTopTextSize(int size) {

    }

    public void setItemDateTextSize(int size) {
    }

    public void setItemBottomTextSize(int size) {
    }

    public void setItemAvatarRadius(int radius) {

    }

    @Override
    protected void convert(ConversationCommonHolder holder, ConversationInfo data) {
        holder.layoutViews(data, holder.getAdapterPosition());
        // Runs after layoutViews so that a false flag has the last word on the unread view's
        // visibility for this row.
        if (!hasItemUnreadDot()) {
            holder.unreadText.setVisibility(View.GONE);
        }
    }

    /**
     * 是否展示Item中的未读数字
     *
     * @param hasShow
     */
    public void disableItemUnreadDot(boolean hasShow) {
        // Passing true keeps unread counts visible and false hides them. Rows already on screen
        // change only when they are next bound.
        mHasShowUnreadDot = hasShow;
    }

    public boolean hasItemUnreadDot() {
        return mHasShowUnreadDot;
    }
}
