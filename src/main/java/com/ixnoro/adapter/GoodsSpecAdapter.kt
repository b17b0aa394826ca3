/*
 * Binds one SpecInfo per row: a title plus a nested three-column grid of its PropertyInfo options.
 * Every bind builds a new PropertyAdapter for that grid, fills it from item.list and installs
 * single-choice selection. Taps are passed on through the outer adapter's listener, which must be
 * set before rows are clicked.
 */
package com.ixnoro.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.my.PropertyAdapter
import com.ixnoro.api.model.my.PropertyInfo
import com.ixnoro.api.model.my.SpecInfo
import com.ixnoro.widget.itemdecoration.CommonItemDecoration

class GoodsSpecAdapter : BaseQuickAdapter<SpecInfo, BaseViewHolder>(R.layout.item_goods_spec) {

    /**
     * Receives the tapped position inside the clicked spec's grid and that property; the spec
     * itself is not passed.
     */
    var listener: OnItemSpecClickListener? = null

    override fun convert(holder: BaseViewHolder, item: SpecInfo) {

        holder.setText(R.id.item_tv_goods_spec_title, item.specificationName)

        initRv(holder, item)

    }

    /**
     * Called from convert on every bind, so a recycled row gets a fresh inner adapter and click
     * handler each time.
     */
    fun initRv(holder: BaseViewHolder, item: SpecInfo) {
        val mAdapter = PropertyAdapter()
        holder.itemView.findViewById<RecyclerView>(R.id.item_rv_goods_spec).apply {
            layoutManager = GridLayoutManager(context, 3).apply {
                orientation = LinearLayoutManager.VERTICAL
                isAutoMeasureEnabled = true
            }
            val margin = resources.getDimension(R.dimen.dp_5).toInt()
            // Guarded by itemDecorationCount so rebinding a recycled row does not stack another
            // margin decoration on the same RecyclerView.
            if (itemDecorationCount == 0) addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(context, R.color.transparent),
                    margin,
                    margin,
                    false,
                    false
                )
            )
        }
        // Nested scrolling is off and the size is fixed, so the outer list does the scrolling.
        holder.itemView.findViewById<RecyclerView>(R.id.item_rv_goods_spec).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = mAdapter
        }
        mAdapter.setEmptyView(R.layout.empty_no_data)

        // single choice: only the clicked property stays selected
        mAdapter.setOnItemClickListener { adapter, _, position ->
            mAdapter.data.forEachIndexed { index, any ->
                any.isSelected = index == position
            }

            // Refreshes every cell so the previously selected property is drawn unselected again;
            // e.g. tapping position 2 clears index 0 and sets index 2.
            mAdapter.notifyDataSetChanged()
            listener?.onItemClicked(position, adapter.data[position] as PropertyInfo)
        }


        // setList replaces the inner data with the spec's properties; if the list is empty the
        // empty_no_data view is shown.
        mAdapter.setList(item.list)
        mAdapter.notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemSpecClickListener: OnItemSpecClickListener) {
        this.listener = onItemSpecClickListener
    }

    fun interface OnItemSpecClickListener {
        fun onItemClicked(position: Int, propertyInfo: PropertyInfo)
    }
}
