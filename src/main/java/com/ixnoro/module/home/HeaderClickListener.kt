/*
 * Reacts to taps on the home header's location hint with a confirm/cancel dialog chosen by the
 * fragment's locationStatus. Missing permission gets a dialog handled by
 * HeaderPermissionDialogListener. Disabled location service gets one handled by
 * HeaderServiceDialogListener. Any other status ignores the tap.
 */
package com.ixnoro.module.home

import android.view.View
import com.ixnoro.R
import com.ixnoro.widget.dialog.CommonDialog

class HeaderClickListener(val fragment: HomeFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (fragment.locationStatus == fragment.LOC_STAUS_NO_PER) {
            //弹框提示用户位置权限问题，并跳转系统设置页面
            val locationDialog = CommonDialog(fragment.mContext, R.layout.common_dialog, intArrayOf(R.id.tv_Confirm, R.id.tv_cancel),
                    "为了更智能的给您推荐门店和课程，嘿哈猫健身需要您的位置信息权限", false)
            // The dialog is passed to its own listener so that confirm can dismiss it.
            locationDialog.setOnCenterItemClickListener(HeaderPermissionDialogListener(this, locationDialog))
            locationDialog.show()
        } else if (fragment.locationStatus == fragment.LOC_STAUS_NO_SER) {
            //弹框提示用户开启位置服务，并跳转系统设置页面
            val locationDialog = CommonDialog(fragment.mContext, R.layout.common_dialog, intArrayOf(R.id.tv_Confirm, R.id.tv_cancel),
                    "开启位置信息后，嘿哈猫健身可更智能的给您推荐门店和课程", false)
            locationDialog.setOnCenterItemClickListener(HeaderServiceDialogListener(this))
            locationDialog.show()
        }
    }
}
