/*
 * Paging helper for a single-layout load-more adapter; all paging logic is inherited unchanged.
 */
package com.ixnoro.utils.helper;

import com.ixnoro.adapter.BaseLoadMoreQuickAdapter;

/**
 * 单布局列表的分页加载
 */
public class QuickAdapterLoadMoreHelper<T> extends AdapterLoadMoreHelper<T> {

    public QuickAdapterLoadMoreHelper(BaseLoadMoreQuickAdapter<T> adapter) {
        super(adapter);
    }
}
