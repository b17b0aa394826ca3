/*
 * Shows a one-message bubble. setMessage fills the text view of the inflated layout and returns
 * this for chaining, and show drops the bubble below the anchor. The window wraps its content, is
 * focusable and has a transparent background.
 */
package com.ixnoro.widget.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.ixnoro.R

/**
 * A small bubble with one message, shown under the view it explains; a tap outside closes it.
 */
class CommonPopup(context: Context) {
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.popup_message, null, false)
    private val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun setMessage(message: String?): CommonPopup {
        contentView.findViewById<TextView>(R.id.tv_popup_message).text = message
        return this
    }

    fun show(anchor: View?) {
        // Does nothing when the anchor is null or not yet attached to a window.
        if (anchor == null || anchor.windowToken == null) return
        popupWindow.showAsDropDown(anchor)
    }

    fun isShowing(): Boolean = popupWindow.isShowing

    fun dismiss() = popupWindow.dismiss()
}
