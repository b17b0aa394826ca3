/*
 * Dialog that shows the dialog_home_info layout full-width, with a transparent background and the
 * DialogFS animation. Its button opens GenderActivity and closes the dialog, while its text link
 * only closes it. onCreate styles the window, sets the content and registers this class as the
 * click listener on both views. onClick then routes each click by comparing the clicked view's id
 * against theirs.
 */
package com.ixnoro.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.ixnoro.R
import com.ixnoro.module.user.info.GenderActivity

class HomeInfoDialog : Dialog, View.OnClickListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setWindowAnimations(R.style.DialogFS)
        val attributes = window?.attributes
        val padding = context.resources.getDimension(R.dimen.dp_18).toInt()
        window?.decorView?.setPadding(padding, 0, padding, 0)
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.gravity = Gravity.CENTER_HORIZONTAL
        window?.setAttributes(attributes)
        setContentView(R.layout.dialog_home_info)
        // Both views are looked up as nullable, so if the layout lacks either id, that view's
        // listener is not set.
        var btn: Button? = findViewById(R.id.home_info_btn)
        btn?.setOnClickListener(this)
        var textView: TextView? = findViewById(R.id.home_info_next)
        textView?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        val id = view?.id
        var button = findViewById<Button>(R.id.home_info_btn)
        // The views are looked up again rather than kept from onCreate. A click from any other
        // view, or a null view, fails both checks and does nothing.
        if (id == button?.id) {
            val intent = Intent(context, GenderActivity::class.java)
            context.startActivity(intent)
            dismiss()
        } else {
            val textView = findViewById<TextView>(R.id.home_info_next)
            if (id == textView?.id) {
                dismiss()
            }
        }
    }
}
