/*
 * Lists cities as buttons and marks the checked one with a filled background and white text.
 */
package com.ixnoro.adapter.home

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.City

class SelectCityAdapter(val layoutRes: Int = R.layout.item_select_city) :
    BaseQuickAdapter<City, BaseViewHolder>(layoutRes) {

    override fun convert(holder: BaseViewHolder, item: City) {
        // A null lookup skips setting the name, but the styling below still runs.
        holder.itemView.findViewById<TextView>(R.id.city_tv)?.also {
            it.setText(item.cityName)
        }
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // look of a city that was checked before.
        if (item.checked) {
            holder.setBackgroundResource(R.id.city_tv, R.drawable.select_city_prim_rd_bg)
            holder.setTextColorRes(R.id.city_tv, R.color.white)
        } else {
            holder.setBackgroundResource(R.id.city_tv, R.drawable.select_city_gray_rd_bg)
            holder.setTextColorRes(R.id.city_tv, R.color.title)
        }
    }

}
