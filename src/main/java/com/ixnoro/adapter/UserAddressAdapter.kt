/*
 * Binds a saved user address to a list row: contact and phone, the province, city and area line,
 * the street detail, and a check icon that marks the default address.
 */
package com.ixnoro.adapter

import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.address.UserAddrData

class UserAddressAdapter @JvmOverloads constructor(@LayoutRes resId: Int = R.layout.item_address_list) : BaseQuickAdapter<UserAddrData, BaseViewHolder>(resId) {


    override fun convert(holder: BaseViewHolder, item: UserAddrData) {
        holder.setText(R.id.item_tv_user, "${item.contacts}  ${item.phone}")
                .setText(R.id.item_addr_area, "${item.provinceName}  ${item.cityName}  ${item.areaName}")
                .setText(R.id.item_addr_detail, item.adress)
        // A null isDefault is drawn as unchecked, the same as 0. getViewOrNull skips the call when
        // the layout lacks the view.
        if (item.isDefault == null) {
            holder.getViewOrNull<TextView>(R.id.address_default_cb)?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.svg_cb_unchecked_15dp_new), null, null, null)
        } else {
            // Only 1 and 0 set an icon. Any other value leaves the drawable the reused row already
            // had.
            when {
                item.isDefault == 1 ->
                    holder.getViewOrNull<TextView>(R.id.address_default_cb)?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.svg_cb_checked_15dp_new), null, null, null)

                item.isDefault == 0 ->
                    holder.getViewOrNull<TextView>(R.id.address_default_cb)?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.svg_cb_unchecked_15dp_new), null, null, null)
            }
        }
    }
}
