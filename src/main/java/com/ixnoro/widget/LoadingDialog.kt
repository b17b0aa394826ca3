/*
 * Wraps an AlertDialog that shows a loading layout with one message TextView, built once in init
 * and reused for every show. show and hide check isShowing first, so repeated calls do nothing.
 */
package com.ixnoro.widget

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.ixnoro.R

class LoadingDialog(context: Context) {
    private val dialog: AlertDialog
    private var tvMsg: TextView? = null

    init {
        val builder = AlertDialog.Builder(context, R.style.loading_dialog)
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.dialog_loading, null, false)
        tvMsg = rootView.findViewById<TextView>(R.id.textView)
        builder.setView(rootView)
        // default
        builder.setCancelable(true)
        dialog = builder.create()
    }

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
        // One flag controls both back-button cancelling and outside-touch cancelling.
        dialog.setCanceledOnTouchOutside(cancelable)
    }

    fun show(msg: String) {
        tvMsg?.text = msg
        show()
    }

    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun hide() {
        if (dialog.isShowing) {
            // Uses cancel rather than dismiss, so any cancel listener on the dialog also fires.
            dialog.cancel()
        }
    }
}
