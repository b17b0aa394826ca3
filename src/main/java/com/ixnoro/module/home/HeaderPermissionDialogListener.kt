/*
 * On the permission dialog's confirm button, opens the permission settings through GoSettingUtil
 * with the fragment's context, then dismisses the dialog given at construction; other buttons get
 * no action here.
 */
package com.ixnoro.module.home

import android.view.View
import com.ixnoro.R
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.widget.dialog.CommonDialog

class HeaderPermissionDialogListener(private val listener: HeaderClickListener,
    private val locationDialog: CommonDialog) : CommonDialog.OnCenterItemClickListener{

    override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
        if (view.id == R.id.tv_Confirm) {
            GoSettingUtil.goPerSetting(listener.fragment.mContext)
            locationDialog.dismiss()
        }
    }
}
