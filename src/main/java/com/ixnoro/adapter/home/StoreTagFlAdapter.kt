/*
 * Supplies a flow layout with one inflated tag view per Area, each labelled with that area's name.
 */
package com.ixnoro.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.api.model.home.Area
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class StoreTagFlAdapter(private val list: List<Area>, private val context: Context) :
    TagAdapter<Area>(list) {

    override fun getView(parent: FlowLayout?, position: Int, t: Area?): View {
        // Inflates against the parent without attaching, so the layout params apply and the flow
        // layout can add the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_store_flowlayout, parent, false)
        val areaTv = view.findViewById<TextView>(R.id.area_tv)
        // A null item leaves the label with null text.
        areaTv.text = t?.areaName
        return view
    }

}
