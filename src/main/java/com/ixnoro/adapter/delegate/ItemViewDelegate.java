package com.ixnoro.adapter.delegate;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * One row type in a multi-type list: its layout, how it binds data, and the view-type key it
 * handles.
 */
public interface ItemViewDelegate<T> {

    /**
     * the layout resource id of the item of list
     *
     * @return layout res id
     */
    int getItemViewLayoutId();

    /**
     * 数据和控件的绑定
     */
    void convert(BaseViewHolder holder, T item);

    /**
     * Must match the value WidgetModel.getItemType returns for the rows this delegate should draw.
     */
    int getItemType();

}
