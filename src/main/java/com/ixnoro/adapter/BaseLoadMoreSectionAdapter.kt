/*
 * An abstract sectioned adapter with load-more support. It takes one layout for section headers
 * and one for items, and leaves the view holder type to subclasses.
 */
package com.ixnoro.adapter

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseLoadMoreSectionAdapter<T : SectionEntity,VH : BaseViewHolder>(
    @LayoutRes resHeaderId: Int, @LayoutRes resId: Int
) : BaseSectionQuickAdapter<T, VH>(resHeaderId, resId), LoadMoreModule {
}
