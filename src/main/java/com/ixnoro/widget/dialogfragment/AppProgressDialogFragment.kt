/*
 * Shows the download progress of an app update and lets the user install the finished package. The
 * dialog registers with EventBus in onCreate and unregisters in onDestroy. In between,
 * DownloadApkEvent arrives on the main thread and moves the progress bar and label. The install
 * button starts disabled, and only a completion event enables it and stores the file path. The
 * caller supplies the install and cancel actions through two setters; if a setter is never called,
 * the matching tap does nothing beyond any dismiss.
 */
package com.ixnoro.widget.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.api.model.AppVersionInfo
import com.ixnoro.event.DownloadApkEvent
import com.ixnoro.ext.setEnable
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setUnEnable
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppProgressDialogFragment (
    private var appVersionInfo: AppVersionInfo?
) : BaseDialogFragment() {

    /**
     * Receives the downloaded file path; stays null until setInstallPageCallback is called.
     */
    private var installBlock: ((String) -> Unit)? = null
    private var cancelBlock: (() -> Unit)? = null
    /**
     * Null until a completion event arrives; the install click checks it, so the install block is
     * only invoked with a path that is set.
     */
    private var path: String? = null

    override fun getLayoutRes() = R.layout.dialog_app_download

    override fun getGravity() = Gravity.CENTER

    override fun getWidth() = (DisplayUtils.width() * 0.8).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initView(view: View) {
        super.initView(view)

        // A mandatory update (is_must 1) hides the cancel button; any other value, or no version
        // info, shows it.
        if (appVersionInfo != null && appVersionInfo!!.is_must == 1) {
            requireView().findViewById<View>(R.id.app_version_cancel_btn).setGone()
        } else {
            requireView().findViewById<View>(R.id.app_version_cancel_btn).setVisible()
        }

        // With no version info the dialog cannot be cancelled; it is cancellable only when
        // is_must is 0.
        isCancelable = appVersionInfo != null && appVersionInfo!!.is_must == 0

        requireView().findViewById<Button>(R.id.app_version_sure_btn).setOnClickListener {
            if (path != null) {
                installBlock?.invoke(path!!)
            }
        }
        // Stays disabled until the completion event enables it.
        requireView().findViewById<View>(R.id.app_version_sure_btn).setUnEnable()

        requireView().findViewById<ImageView>(R.id.app_version_cancel_btn).setOnClickListener {
            // The cancel block always runs, but the dialog closes only for an optional update;
            // with no version info the button is visible and a tap only runs the block.
            cancelBlock?.invoke()
            if (appVersionInfo != null && appVersionInfo!!.is_must == 0) {
                dismiss()
            }
        }
    }

    fun setInstallPageCallback(block: ((String) -> Unit)) {
        installBlock = block
    }

    fun setCancelCallback(block: (() -> Unit)) {
        cancelBlock = block
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun downloadApkCompleteEvent(event: DownloadApkEvent) {
        // Error events show only the message and leave the progress, path and buttons as they
        // were.
        if (!event.isError) {
            if (event.isComplete) {
                requireView().findViewById<ProgressBar>(R.id.progress_pb).progress = 100
                requireView().findViewById<TextView>(R.id.progress_tv).text = "100%"
                requireView().findViewById<View>(R.id.app_version_sure_btn).setEnable()
                path = event.targetPath
                requireView().findViewById<TextView>(R.id.tv_desc).text = "新版本已经下载完成，请点击安装"
            } else {
                // Progress is the current amount over the total, scaled to a percentage; toInt()
                // drops any fraction for both the bar and the label.
                val p = event.currentProgress / event.totalProgress * 100
                requireView().findViewById<ProgressBar>(R.id.progress_pb).progress = p.toInt()
                requireView().findViewById<TextView>(R.id.progress_tv).text = "${p.toInt()}%"
            }
        } else {
            ToastUtils.showToast(event.errorMsg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checked with isRegistered first, so unregister is only called for a registered
        // subscriber.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
