/*
 * Binds each Store to a row showing its name, address and distance in km, plus a checkbox that
 * mirrors the store's flag.
 */
package com.ixnoro.adapter.home

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.Store
import com.ixnoro.utils.Utils

class SelectStoreAdapter (val layoutResId: Int= R.layout.item_select_store): BaseQuickAdapter<Store, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: Store) {

        holder.setText(R.id.store_name_tv,item.shopName)
        holder.setText(R.id.store_position_tv,item.shopAddr)
        holder.setText(R.id.store_distance_tv,"${Utils.getDistanceByScale(2,item.distance)}km")

        val selectIv=holder.itemView.findViewById<CheckBox>(R.id.store_select_iv)
        // Only a flag of exactly 1 checks the box. Any other value clears it, so a recycled row
        // never keeps an old check state.
        selectIv.isChecked=item.flag == 1

    }

    init {
        // Routes checkbox taps to the host's child-click listener, which handles the selection
        // change.
        addChildClickViewIds(R.id.store_select_iv)
    }
}
