/*
 * Declares an adapter over untyped items that inflates item_circle_dynamic; its convert sets no
 * views, so rows appear as inflated.
 */
package com.ixnoro.adapter.circle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R

class CircleDynamicAdapter(private val layoutResId: Int = R.layout.item_circle_dynamic)
    : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: Any) {

    }
}
