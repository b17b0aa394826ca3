package com.ixnoro.widget.xpopup

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.PopupSelectAdapter
import com.ixnoro.entity.PopupSelect
import com.lxj.xpopup.impl.PartShadowPopupView

/**
 * A drop-down list of options under a filter; tapping a row selects only that row, reports its
 * position and text to the select listener and closes the popup.
 */
class SelectPopupView(context: Context) : PartShadowPopupView(context) {
    private val selectAdapter = PopupSelectAdapter()
    private var list: List<PopupSelect> = arrayListOf()
    private var selectListener: ((position: Int, msg: String) -> Unit)? = null

    /**
     * The row selected before keeps its mark when the same texts are set again.
     */
    fun setList(list: List<PopupSelect>) {
        val selected = this.list.firstOrNull { it.isSelected }?.text
        list.forEach { it.isSelected = it.text == selected }
        this.list = list
        selectAdapter.setList(list)
    }

    fun setSelectListener(listener: (position: Int, msg: String) -> Unit) {
        selectListener = listener
    }

    override fun getImplLayoutId() = R.layout.popup_select

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.rv_popup_select).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = selectAdapter
        }
        selectAdapter.setOnItemClickListener { _, _, position ->
            list.forEachIndexed { index, item -> item.isSelected = index == position }
            selectAdapter.notifyDataSetChanged()
            selectListener?.invoke(position, list[position].text)
            dismiss()
        }
    }
}
