/*
 * Draws each payment option from HHCJointCardPayTypeModel with its name, an icon given as a
 * drawable resource id, and a look that follows isSelect.
 */
package com.ixnoro.adapter.my

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.my.HHCJointCardPayTypeModel

class HHCJointCardPayTypeAdapter(@LayoutRes layoutResId: Int = R.layout.hhc_jointcard_ordercomfirm_paytype_item) :
    BaseQuickAdapter<HHCJointCardPayTypeModel, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: HHCJointCardPayTypeModel) {
        holder.getView<TextView>(R.id.tv_paytype_name).text = item.payTypeName
        // item.image is used as a drawable resource id, not as a URL.
        holder.getView<ImageView>(R.id.im_paytype).setImageResource(item.image)

        // When selected, the selected background and the check mark appear and the normal
        // background goes INVISIBLE; when unselected, all three are reversed. INVISIBLE keeps each
        // view's space in the layout.
        if (item.isSelect) {
            holder.getView<ImageView>(R.id.im_paytype_select_bg).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.im_paytype_normal_bg).visibility = View.INVISIBLE
            holder.getView<ImageView>(R.id.im_joint_card_paytype_check).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.im_paytype_select_bg).visibility = View.INVISIBLE
            holder.getView<ImageView>(R.id.im_paytype_normal_bg).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.im_joint_card_paytype_check).visibility = View.INVISIBLE
        }
    }
}
