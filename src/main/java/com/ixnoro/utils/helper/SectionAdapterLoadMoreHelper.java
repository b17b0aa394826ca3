/*
 * Paging helper for a sectioned load-more adapter. Pages are appended exactly as delivered and
 * nothing here inserts headers, so each page's headers must already be among its items.
 */
package com.ixnoro.utils.helper;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.adapter.BaseLoadMoreSectionAdapter;

/**
 * 分组列表的分页加载（每页数据里已含组头）
 */
public class SectionAdapterLoadMoreHelper<T extends SectionEntity, VH extends BaseViewHolder> extends AdapterLoadMoreHelper<T> {

    public SectionAdapterLoadMoreHelper(BaseLoadMoreSectionAdapter<T, VH> adapter) {
        super(adapter);
    }
}
