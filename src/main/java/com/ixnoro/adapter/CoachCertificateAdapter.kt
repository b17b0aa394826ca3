/*
 * Shows a list of certificate image strings. Each string is loaded into riv_coach_certificate
 * through setImageData, and the layout defaults to item_coach_certificate.
 */
package com.ixnoro.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.ext.setImageData

class CoachCertificateAdapter(resId: Int = R.layout.item_coach_certificate) :
    BaseQuickAdapter<String, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // getViewOrNull skips binding when the layout has no such view.
        holder.getViewOrNull<ImageView>(R.id.riv_coach_certificate)
            ?.setImageData(item)
    }
}
