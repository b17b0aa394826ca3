/*
 * A popup callback whose show and dismiss overrides only call the SimpleCallback versions, so
 * popups keep the library's default behaviour.
 */
package com.ixnoro.module

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class CardInfoActivityVipOpenCallback : SimpleCallback() {
    override fun onShow(popupView: BasePopupView?) {
        super.onShow(popupView)
    }

    override fun onDismiss(popupView: BasePopupView?) {
        super.onDismiss(popupView)
    }
}
