/*
 * XPopup attach bubble that inflates popup_message and, in onCreate, fills its text view with the
 * message given at construction.
 */
package com.ixnoro.widget.popup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.ixnoro.R
import com.lxj.xpopup.core.AttachPopupView

/**
 * A hint bubble shown next to a view (XPopup atView): one line of text.
 */
@SuppressLint("ViewConstructor")
class MessagePopup(context: Context, private val message: String?) : AttachPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_message

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_popup_message)?.text = message
    }
}
