/*
 * An abstract multi-item-type adapter with load-more support; each item's type is chosen through
 * MultiItemEntity.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemLoadMoreAdapter<T : MultiItemEntity> :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>(), LoadMoreModule {
}
