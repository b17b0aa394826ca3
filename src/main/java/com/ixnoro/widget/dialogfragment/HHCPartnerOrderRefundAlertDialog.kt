package com.ixnoro.widget.dialogfragment

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.ixnoro.R
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ToastUtils

/**
 * Asks for a refund reason. The orderId passed in is not used inside this dialog. Made again by
 * the system (no-argument constructor), it closes.
 */
class HHCPartnerOrderRefundAlertDialog(val orderId: Int = 0, val context: FragmentActivity? = null) : BaseDialogFragment() {

    private var mContext1: FragmentActivity? = context

    private var completeTextBlock: ((String) -> Unit)? = null
    fun setOnCompleteListener(block: ((String) -> Unit)) {
        completeTextBlock = block
    }

    override fun initView(view: View) {
        super.initView(view)
        // Made again by the system, it has no listener to send the refund with, so it closes.
        if (completeTextBlock == null) {
            dismiss()
            return
        }
        isCancelable = false
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_ensure).setOnClickListener {
            // Empty input shows a toast and keeps the dialog open. A reason of only spaces passes
            // this check.
            if (requireView().findViewById<EditText>(R.id.et_partner_order_refund).text.isNullOrEmpty()) {
                ToastUtils.showToast("请填写退款理由")
                return@setOnClickListener
            }
            // The callback gets the raw text, untrimmed, and runs before dismiss.
            completeTextBlock?.invoke(requireView().findViewById<EditText>(R.id.et_partner_order_refund).text.toString())
            dismiss()
        }
    }

    fun show() {
        super.show(mContext1, "partner_order_refund")
    }

    override fun getLayoutRes(): Int {
        return R.layout.hhc_partner_order_refund_alert
    }

    override fun getStyle(): Int {
        return R.style.DialogStyle
    }

    override fun getWidth(): Int {
        // Width is 80% of the display width, for example 1080 px gives 864 px.
        return (DisplayUtils.width() * 0.8).toInt()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
