/*
 * A centred dialog, 80 percent of the screen width, that shows the given date. When its confirm
 * button is pressed, it runs the callback set through setSureCallback and closes.
 */
package com.ixnoro.widget.dialogfragment

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.utils.DisplayUtils

/**
 *
 * 激活会员卡对话框
 *
 */
class ActivateCardDialogFragment(val date: String) : BaseDialogFragment() {

    override fun getLayoutRes() = R.layout.dialog_activate_card

    override fun getWidth(): Int {
        return (DisplayUtils.width() * 0.8).toInt()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    private var sureBlock: (() -> Unit)? = null

    fun setSureCallback(sureBlock: (() -> Unit)?) {
        this.sureBlock = sureBlock
    }

    override fun initView(view: View?) {
        super.initView(view)
        this.view!!.findViewById<TextView>(R.id.card_date_tv).setText(date)
        this.view!!.findViewById<Button>(R.id.activate_card_sure_btn).setOnClickListener {
            // The callback runs before dismiss. If no callback was set, the button only closes the
            // dialog.
            sureBlock?.invoke()
            dismiss()
        }
    }

}
