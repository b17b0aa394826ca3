/*
 * Shows a part-shadow popup listing six course types. When a row is tapped, it marks that row as
 * checked, passes the row's type key to a listener and closes itself. onCreate fills listData and
 * hands it to PopAdapter, whose convert shows the check icon only on checked rows. The click
 * handler moves the checked flag using lastPosition and then submits the list again.
 */
package com.ixnoro.widget

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.lxj.xpopup.impl.PartShadowPopupView

class CoursePop(context: Context) : PartShadowPopupView(context) {

    val adapter: PopAdapter = PopAdapter()
    val listData = ArrayList<PopItemData>()
    /**
     * Index of the row treated as checked. It starts at 0 even though no row is checked at first,
     * so the first tap clears row 0's flag, which is already false.
     */
    var lastPosition = 0
    /**
     * Must be set through setOnClickeListen1 before any row is tapped; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listen: OnClickeListen

    override fun getImplLayoutId(): Int {
        return R.layout.pop_recycle
    }

    override fun onCreate() {
        super.onCreate()
        ButterKnife.bind(this)
        // Each entry pairs a display title with the type key passed to the listener, and every
        // entry starts unchecked.
        listData.add(PopItemData("全部类型", false, "all"))
        listData.add(PopItemData("团操课", false, "class"))
        listData.add(PopItemData("视频课", false, "liveClass"))
        listData.add(PopItemData("定制课", false, "privateClass"))
        listData.add(PopItemData("小班课", false, "smallClass"))
        listData.add(PopItemData("体适能", false, "trainClass"))
        RecyclerViewHelper.initRecyclerViewV(
            context,
            findViewById(R.id.pop_recycleView),
            adapter
        )
        adapter.setList(listData)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Clearing the old row before setting the new one keeps at most one row checked.
                // Tapping the checked row again clears its flag and then sets it back.
                listData[lastPosition].checked = false
                listData[position].checked = true
                lastPosition = position
                (adapter as PopAdapter).setList(listData)
                listen.onClick(listData[position].type)
                dismiss()
            }
        })
    }

    fun setOnClickeListen1(listen: OnClickeListen) {
        this.listen = listen
    }

    interface OnClickeListen {
        fun onClick(courseType: String)
    }

    class PopItemData(var title: String, var checked: Boolean, var type: String)

    class PopAdapter : BaseQuickAdapter<PopItemData, BaseViewHolder>(R.layout.pop_item_course) {

        override fun convert(holder: BaseViewHolder, item: PopItemData) {
            holder.setText(R.id.tv_title11, item.title)
            if (item.checked) {
                holder.setVisible(R.id.iv_checkbox,true)
            } else if (!item.checked) {
                holder.setVisible(R.id.iv_checkbox,false)
            }
        }

    }


}
