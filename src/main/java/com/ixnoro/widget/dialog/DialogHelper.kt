/*
 * Provides a static, Java-callable factory that builds an AlertDialog from the given context, plus
 * a listener interface with separate callbacks for confirming and cancelling.
 */
package com.ixnoro.widget.dialog

import android.content.Context

import androidx.appcompat.app.AlertDialog

class DialogHelper {

    companion object {
        @JvmStatic
        fun getAppVersionDialog(context: Context, dialogClickListener: DialogClickListener): androidx.appcompat.app.AlertDialog {
            return androidx.appcompat.app.AlertDialog.Builder(context).create()
        }
    }

    open interface DialogClickListener {
        /**
         * 确定
         */
        fun onSureClickListener()

        /**
         * 取消
         */
        fun onCancelClickListener()
    }
}
