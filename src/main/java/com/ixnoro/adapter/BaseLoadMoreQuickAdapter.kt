/*
 * An abstract single-layout quick adapter with load-more support; subclasses supply only convert
 * and the layout.
 */
package com.ixnoro.adapter

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseLoadMoreQuickAdapter<T>(@LayoutRes resId: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(resId), LoadMoreModule {
}
