/*
 * Dialog that shows the dialog_home_info layout across the full window width, centered
 * horizontally, with dp_18 side padding on the decor view. The one-argument constructor applies
 * DialogTheme.
 */
package com.ixnoro.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import com.ixnoro.R

/**
 * 弹框信息
 */
class HomeMsgDialog : Dialog {
    constructor(context: Context) : super(context, R.style.DialogTheme)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The attributes are edited and then written back through setAttributes so the width and
        // gravity reach the window. Every window call is null-safe, so nothing happens when there
        // is no window.
        val attributes = window?.attributes
        val padding = context.resources.getDimension(R.dimen.dp_18).toInt()
        window?.decorView?.setPadding(padding, 0, padding, 0)
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.gravity = Gravity.CENTER_HORIZONTAL
        window?.setAttributes(attributes)
        setContentView(R.layout.dialog_home_info)
    }
}
