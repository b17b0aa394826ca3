/*
 * Shows a centered prompt asking the user to turn push notifications on, using
 * BaseDialogFragment's lifecycle. The open button sends the user to this app's settings page, and
 * the close icon records the flag through SPUtils; both then dismiss.
 */
package com.ixnoro.widget.dialogfragment

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.SPUtils

/**
 * 系统通知关闭时提示去开启推送：“去开启”打开本应用的设置页，关闭则记下不再提示
 */
class PushSettingDialogFragment : BaseDialogFragment() {
    override fun getLayoutRes(): Int = R.layout.dialog_push_setting

    override fun getGravity() = Gravity.CENTER

    /**
     * 80% of DisplayUtils.width(), truncated; for example, 1080 gives 864.
     */
    override fun getWidth() = (DisplayUtils.width() * 0.8).toInt()

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tv_push_setting_open).setOnClickListener {
            GoSettingUtil.goAppSettings(mContext)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_push_setting_close).setOnClickListener {
            // MainActivity asks only while this flag is unset
            SPUtils.setRefugeeNotification()
            dismiss()
        }
    }
}
