/*
 * Paging helper bound to a multi-layout load-more adapter; items must be MultiItemEntity, and all
 * paging behaviour is inherited unchanged.
 */
package com.ixnoro.utils.helper;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnoro.adapter.BaseMultiItemLoadMoreAdapter;

/**
 * 多布局列表的分页加载
 */
public class MultiItemAdapterLoadMoreHelper<T extends MultiItemEntity> extends AdapterLoadMoreHelper<T> {

    public MultiItemAdapterLoadMoreHelper(BaseMultiItemLoadMoreAdapter<T> adapter) {
        super(adapter);
    }
}
