/*
 * XPopup attach bubble that shows the popup_open_vip layout and has no code of its own.
 */
package com.ixnoro.widget.xpopup

import android.content.Context
import com.ixnoro.R
import com.lxj.xpopup.core.AttachPopupView

/**
 * The bubble shown over the buy button that points the user at opening a membership.
 */
class OpenVipPopupView(context: Context) : AttachPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_open_vip
}
