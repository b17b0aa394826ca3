/*
 * Shows the system settings screen: the cache size and its clear button, a statistics switch saved
 * on the server and in SPUtils, and an app update check. A version check that returns data either
 * starts the download at once (is_must == 1) or asks first in a CommonDialog. FileDownloader then
 * reports to downloadListener, which opens the DownloadDialog and drives its progress. The
 * listener shares percent and fileInfo with the dialog's buttons. On completion the APK is
 * installed straight away if no progress dialog is visible; otherwise the user taps confirm to
 * install. onDestroy cancels both dialogs and stops all downloads.
 */
package com.ixnoro.module.my.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import butterknife.OnClick
import com.dl7.downloaderlib.DownloadConfig
import com.dl7.downloaderlib.DownloadListener
import com.dl7.downloaderlib.FileDownloader
import com.dl7.downloaderlib.entity.FileInfo
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.github.iielse.switchbutton.SwitchView
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.AppVersionInfo
import com.ixnoro.api.server.IMineApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.MainActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CacheUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialog.CommonDialog
import com.ixnoro.widget.dialog.DownloadDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * - 设置-系统设置
 */
class SystemSettingActivity : BaseActivity<IBasePresenter>() {

    /**
     * Tag for every LogAppUtil call here; it is MainActivity's simple name, so this screen's logs
     * appear under that tag.
     */
    private val TAG = MainActivity::class.java.simpleName
    /**
     * Both dialog fields are null when no dialog of that kind exists; the listener callbacks and
     * onDestroy check for null before they touch them.
     */
    private var downloadDialog: DownloadDialog? = null
    private var appVersionDialog: CommonDialog? = null

    /**
     * mApi is created with the activity; api is created lazily on the first version check.
     */
    private val mApi = RetrofitService.getAPIService(IMineApi::class.java)
    private val api: IUserApi by lazy { RetrofitService.getAPIService(IUserApi::class.java) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_setup_system
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // The same text is written again after a cache clear, so the shown size stays current.
        findViewById<TextView>(R.id.cache_tv).text = CacheUtil.getTotalCacheSize(this)
        findViewById<TextView>(R.id.pass_tv).text = getAppInfo(this)
        // 开关按钮
        findViewById<SwitchView>(R.id.switchcb).setOnClickListener {
            // Sends the switch's state as read at click time.
            switchInHouseState(findViewById<SwitchView>(R.id.switchcb).isOpened)
        }
        // Restores the saved state; it falls back to true when the preference was never written.
        findViewById<SwitchView>(R.id.switchcb).isOpened =
            SPUtils.get("staticstics_in_hourse", true) as Boolean
    }

    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun switchInHouseState(state: Boolean) {
        // The state goes out as "1" or "0" with the user id; the preference changes only when the
        // server reports success.
        mApi.setHouseState(
            if (state) "1" else "0", SPUtils.getUserId()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(
            bindToLife()
        ).subscribe({
            if (it.isSuccess) {
                ToastUtils.showToast("设置成功")
                SPUtils.put("staticstics_in_hourse", state)
            } else ToastUtils.showToast(it.messages)
        }, {
            ToastUtils.showToast(it.message)
        })

    }

    /**
     * 获取App版本号
     *
     * @return 当前应用的版本名称
     */

    private fun getAppInfo(context: Context?): String {
        // Any failure yields an empty string, which the version check then sends as the current
        // version.
        return try {
            val pkName: String = this.packageName
            val versionName = (this.packageManager.getPackageInfo(
                pkName, 0
            )).versionName
            versionName
        } catch (e: Exception) {
            ""
        }
    }

    @OnClick(
        R.id.back_iv, R.id.rl_check_version, R.id.clear_storage
    )
    fun onclicked(view: View) {
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.rl_check_version -> {
                // The platform is always "android", sent with the installed version name.
                getAppVersion("android", getAppInfo(this))
            }
            R.id.clear_storage -> {
                // After clearing, the size is read again instead of assuming it is zero.
                CacheUtil.clearAllCache(this)
                ToastUtils.showToast("清除缓存成功")
                findViewById<TextView>(R.id.cache_tv).text = CacheUtil.getTotalCacheSize(this)
            }
            else -> {
            }
        }
    }

    /**
     * 获取最新APP版本信息
     */
    private fun getAppVersion(platform: String?, version: String?) {
        api.appVersion(platform, version)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // Token failure is tested before success, so an expired session goes to
                // tokenFailure even if other flags are set.
                when {
                    it.isTokenFailure -> tokenFailure()
                    it.isSuccess -> {
                        getAppVersionSuc(it.data)
                    }
                    else -> {
                        ToastUtils.showToast(it.messages)
                    }
                }
            }, {
                val error = ErrorHandle.throwableTransform2BaseError(it)
                ToastUtils.showToast(error.message)
            })
    }

    private fun getAppVersionSuc(appVersionInfo: AppVersionInfo?) {
        // A successful response with null data ends here without any message.
        val version = appVersionInfo ?: return
        // An is_must of 1 downloads with no prompt; any other value shows the dialog with confirm
        // and cancel.
        if (version.is_must == 1) {
            download(version)
        } else {
            val contentIds = intArrayOf(
                R.id.app_version_sure_btn,
                R.id.app_version_cancel_btn
            )
            appVersionDialog = CommonDialog(
                this, R.layout.dialog_app_version,
                contentIds, "用户界面全面更新"
            )
            appVersionDialog!!.setOnCenterItemClickListener { _, view ->
                when (view.id) {
                    R.id.app_version_cancel_btn -> appVersionDialog!!.dismiss()
                    R.id.app_version_sure_btn -> download(version)
                }
            }
            appVersionDialog!!.show()
        }
    }

    /**
     * Called from downloadListener.onStart, so it runs once per started download.
     */
    private fun showDownload() {

        val contentIds =
            intArrayOf(R.id.app_version_sure_btn, R.id.app_version_cancel_btn)
        downloadDialog = DownloadDialog(
            this, R.layout.dialog_app_download, contentIds, ""
        )
        downloadDialog!!.setOnCenterItemClickListener { _, view ->
            when (view.id) {
                R.id.app_version_cancel_btn -> {
                    downloadDialog!!.cancel()
                    downloadDialog = null
                    // Cancel only closes the dialog and leaves the download running. Because
                    // downloadDialog is then null, onComplete installs directly.
                    if (percent < 100) {
                        ToastUtils.showToast("后台升级中")
                    }
                }
                R.id.app_version_sure_btn -> {
                    // percent reaches 100 only in onComplete, which also stores fileInfo, so
                    // confirm installs only after the download finished.
                    if (percent == 100) {
                        downloadDialog!!.cancel()
                        downloadDialog = null
                        installPage(fileInfo)
                    } else {
                        ToastUtils.showToast("下载中，请稍后")
                    }
                }
            }
        }
        downloadDialog!!.show()
    }

    /**
     * These two fields are written by the listener and read by the dialog buttons.
     */
    private var percent: Int = 0
    private var fileInfo: FileInfo? = null

    /**
     * 下载
     *
     * @param appVersionInfo 包含下载地址和版本号
     */
    private fun download(appVersionInfo: AppVersionInfo) {


        // 如果手机有SD卡，则自动使用SD的下载目录来存储文件
        if (null != getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)) {
            // The trailing "/" matters because installPage joins fileInfo.path and fileInfo.name
            // with no separator.
            DownloadConfig.Builder()
                .setDownloadDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath + "/")
                .build()
        }


        // For example, version "2.1" gives "ixnoro_2.1.apk", which File(...).name returns
        // unchanged.
        val fileName = "ixnoro_" + appVersionInfo.version + ".apk"
        // A version holding a path separator changes the name File reports, so such a name is
        // rejected before any download starts.
        if (File(fileName).name != fileName) {
            LogAppUtil.d(TAG, "无效的文件名$fileName")
            ToastUtils.showToast("版本信息有误，无法下载")
            return
        }

        FileDownloader.start(
            FileInfo(appVersionInfo.url, fileName),
            downloadListener,
            true
        )
    }

    /**
     * Receives the callbacks FileDownloader sends for the download started in download().
     */
    private val downloadListener = object : DownloadListener {
        override fun onStart(fileInfo: FileInfo) {
            // Resets progress so an earlier finished download cannot let confirm install early.
            percent = 0
            LogAppUtil.d(TAG, "fileInfo.getPath()=" + fileInfo.path)
            LogAppUtil.d(TAG, "fileInfo.getName()=" + fileInfo.name)

            LogAppUtil.d(
                TAG, "FileDownloader onStart(), path=" + fileInfo.path + fileInfo.name
            )
            showDownload()
        }

        override fun onUpdate(fileInfo: FileInfo) {

            // For example, 512 of 2048 bytes gives 1.0 × 512 / 2048 × 100 = 25; the float factor
            // avoids integer division truncating to 0.
            percent = (1.0f * fileInfo.loadBytes / fileInfo.totalBytes * 100).toInt()
            LogAppUtil.d(TAG, "progress=$percent")
            // Progress goes only to a dialog that exists and is showing; after cancel the download
            // continues silently.
            if (null != downloadDialog) {
                if (downloadDialog!!.isShowing) {
                    downloadDialog!!.setProgress(percent)
                }
            }
        }

        override fun onStop(fileInfo: FileInfo) {
            LogAppUtil.d(TAG, "FileDownloader onStop")
        }

        override fun onComplete(fileInfo: FileInfo) {
            LogAppUtil.d(
                TAG, "FileDownloader onComplete(), path=" + fileInfo.path + fileInfo.name
            )
            percent = 100
            // Stored so the confirm button can install it later.
            this@SystemSettingActivity.fileInfo = fileInfo

            // A visible dialog waits for the user's confirm; a hidden or closed dialog means the
            // install starts at once.
            if (null != downloadDialog) {
                if (downloadDialog!!.isShowing) {
                    downloadDialog!!.setProgress(percent)
                } else {
                    installPage(fileInfo)
                }
            } else {
                installPage(fileInfo)
            }
        }

        override fun onCancel(fileInfo: FileInfo) {
            LogAppUtil.d(TAG, "FileDownloader onCancel()")
        }

        override fun onError(fileInfo: FileInfo, errorMsg: String) {
            ToastUtils.showToast(errorMsg)
            LogAppUtil.d(TAG, "FileDownloader onError(), errorMsg=$errorMsg")
            // The dialog is dropped on error, so a later download opens a new one.
            if (null != downloadDialog) {
                downloadDialog!!.cancel()
                downloadDialog = null
            }

        }
    }

    /**
     * Used both by the confirm button, with the stored fileInfo, and directly by onComplete.
     */
    private fun installPage(fileInfo: FileInfo?) {
        if (fileInfo == null) {
            ToastUtils.showToast("文件为空，安装失败")
            return
        }
        val path = fileInfo.path + fileInfo.name
        LogAppUtil.d(TAG, "fileInfo.getPath()=" + fileInfo.path)
        LogAppUtil.d(TAG, "fileInfo.getName()=" + fileInfo.name)
        val file = File(path)
        // A missing file is only logged, and the user sees no message.
        if (!file.exists()) {
            LogAppUtil.d(TAG, "文件不存在路径$path")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.action = Intent.ACTION_VIEW
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // 版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On O and above the install-permission result is only logged; the intent gets the
            // same content URI as on N.
            val b = packageManager.canRequestPackageInstalls()
            LogAppUtil.d(TAG, "b=$b")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(
                FileProvider.getUriForFile(this, packageName + ".fileprovider", file),
                "application/vnd.android.package-archive"
            )
        } else {
            // From N on, the APK is shared through a FileProvider content URI with authority
            // packageName + ".fileprovider"; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                val apkUri = FileProvider.getUriForFile(this, packageName + ".fileprovider", file)

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setDataAndType(
                    Uri.fromFile(file), "application/vnd.android.package-archive"
                )
            }
        }
        // The intent starts from the application context, which is why every branch above adds
        // FLAG_ACTIVITY_NEW_TASK.
        applicationContext.startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing the dialogs here stops them from outliving the activity that owns them.
        if (null != downloadDialog) {
            downloadDialog!!.cancel()
            downloadDialog = null
        }

        // Ends every download, so an APK still downloading when the screen closes is never
        // installed.
        FileDownloader.stopAll()
        if (null != appVersionDialog) {
            appVersionDialog!!.cancel()
            appVersionDialog = null
        }
    }

}
