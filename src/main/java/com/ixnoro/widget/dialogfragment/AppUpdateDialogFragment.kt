/*
 * Shows an app update prompt with the version note, an update button and, for optional updates, a
 * cancel button. On update, the device brand picks a store app, which is opened through an
 * ACTION_VIEW intent pinned to that store's package. For any brand without its own branch, the
 * caller's download block runs instead. A mandatory update hides the cancel button and never
 * dismisses from a click. The caller provides both actions through setters.
 */
package com.ixnoro.widget.dialogfragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.api.model.AppVersionInfo
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.DeviceUtil
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ToastUtils

class AppUpdateDialogFragment (
    private var appVersionInfo: AppVersionInfo?
) : BaseDialogFragment() {

    /**
     * Runs only from the fallback branch for brands without a store branch.
     */
    private var downloadBlock: (() -> Unit)? = null
    private var cancelBlock: (() -> Unit)? = null

    override fun getLayoutRes() = R.layout.dialog_app_version

    override fun getGravity() = Gravity.CENTER

    override fun getWidth() = (DisplayUtils.width() * 0.8).toInt()

    override fun initView(view: View) {
        super.initView(view)

        // With no version info, the description text is set to null.
        requireView().findViewById<TextView>(R.id.tv_desc).text = appVersionInfo?.comment

        if (appVersionInfo != null && appVersionInfo!!.is_must == 1) {
            requireView().findViewById<View>(R.id.app_version_cancel_btn).setGone()
        } else {
            requireView().findViewById<View>(R.id.app_version_cancel_btn).setVisible()
        }

        // No version info means not cancellable; is_must 0 is the only cancellable case.
        isCancelable = (appVersionInfo != null) && (appVersionInfo?.is_must == 0)

        requireView().findViewById<Button>(R.id.app_version_sure_btn).setOnClickListener {
            // The default store URI; only the fourth brand branch uses it unchanged, and the other
            // branches replace the data with their own scheme.
            val uri = Uri.parse("market://detail?id=com.ixnoro")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Each brand branch swaps in its store's URI, pins the intent to that store's package
            // so no other app handles it, and adds FLAG_ACTIVITY_NEW_TASK.
            if (DeviceUtil.getBrandType() == "vivo") {
                //vivo手机
                intent.data = Uri.parse("vivomarket://details?id=com.ixnoro")
                intent.setPackage("com.bbk.appstore")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If the pinned store is not installed, startActivity throws
                // ActivityNotFoundException and a toast is shown in its place. The dialog stays
                // open in every store branch.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ToastUtils.showToast("未检测到应用商城")
                }
            } else if (DeviceUtil.getBrandType() == "huawei") {
                //华为手机
                intent.data = Uri.parse("appmarket://details?id=com.ixnoro")
                intent.setPackage("com.huawei.appmarket")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ToastUtils.showToast("未检测到应用商城")
                }
            } else if (DeviceUtil.getBrandType() == "oppo") {
                //oppo手机
                intent.data = Uri.parse("oppomarket://details?packagename=com.ixnoro")
                intent.setPackage("com.heytap.market")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ToastUtils.showToast("未检测到应用商城")
                }
            }  else if (DeviceUtil.getBrandType() == "xiaomi") {
                //小米手机
                intent.data = uri
                intent.setPackage("com.xiaomi.market")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ToastUtils.showToast("未检测到应用商城")
                }
            } else {
                // Only this fallback branch runs the download block, and it dismisses just for an
                // optional update (is_must 0).
                downloadBlock?.invoke()
                if (appVersionInfo != null && appVersionInfo!!.is_must == 0) {
                    dismiss()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.app_version_cancel_btn).setOnClickListener {
            cancelBlock?.invoke()
            // Dismisses only when is_must is 0; with no version info, the button is visible but a
            // tap only runs the cancel block.
            if (appVersionInfo != null && appVersionInfo!!.is_must == 0) {
                dismiss()
            }
        }
    }

    /**
     * Sets the block the update button runs on the fallback branch.
     */
    fun setEnsureDownloadCallback(block: (() -> Unit)) {
        downloadBlock = block
    }

    fun setCancelCallback(block: (() -> Unit)) {
        cancelBlock = block
    }
}
