/*
 * Shows a coupon's name, validity range and HTML-formatted rule text in a dialog, all taken from
 * constructor arguments and bound once in initView; the close icon dismisses it.
 */
package com.ixnoro.widget.dialogfragment

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R

class CouponRuleDialogFragment(val couponName:String?,
                               val beginTime: String?,
                               val endTime: String?,
                               val description:String?):BaseDialogFragment(){
    override fun getLayoutRes(): Int = R.layout.dialog_coupon_rule

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tv_coupon_rule_title).text = couponName
        // The string template prints a null beginTime or endTime as the text "null", so a missing
        // start gives "null~" followed by endTime.
        requireView().findViewById<TextView>(R.id.tv_coupon_rule_validity).text = "$beginTime~$endTime"
        // A null description becomes an empty string before HTML parsing, so the detail text is
        // blank.
        requireView().findViewById<TextView>(R.id.tv_coupon_rule_detail).text =
                Html.fromHtml(description ?: "",
                        Html.FROM_HTML_MODE_COMPACT)
        requireView().findViewById<ImageView>(R.id.iv_coupon_rule_close).setOnClickListener{
            dismiss()
        }

    }
}
