/*
 * Callback for a long press on a list row, receiving its view holder, position and pressed view.
 */
package com.ixnoro.utils.picselector;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 类描述：条目长按事件监听器
 */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View view);
}
