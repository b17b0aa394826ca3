/*
 * Checks the server for a newer app version, offers it in a dialog, and on confirmation starts a
 * background download while a progress dialog waits to open the system installer. init must run
 * first, because it stores the activity that every later call uses and registers the helper as a
 * lifecycle observer. That observer registers with EventBus on create, and unregisters on stop
 * when the activity is finishing or else on destroy. Download failures arrive as DownloadApkEvent
 * and surface as toasts, and the fetched version info is kept and also handed to an optional
 * callback.
 */
package com.ixnoro.utils.helper

import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.AppVersionInfo
import com.ixnoro.api.server.IUserApi
import com.ixnoro.event.DownloadApkEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.service.DownloadService
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.AppProgressDialogFragment
import com.ixnoro.widget.dialogfragment.AppUpdateDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Set an optional callback, then call init, then getAppVersion; the setters return this so they
 * chain.
 */
class AppUpdateHelper : LifecycleObserver {
    /**
     * Receives the version info after each successful check, before any dialog is shown; null
     * means no listener.
     */
    private var updateInfoBlock: ((AppVersionInfo) -> Unit)? = null
    /**
     * Any method that reaches this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: BaseActivity<*>
    private val userApi: IUserApi = RetrofitService.getAPIService(IUserApi::class.java)
    private var mAppVersionInfo: AppVersionInfo? = null

    fun setUpdateInfoCallback(block: ((AppVersionInfo) -> Unit)?): AppUpdateHelper {
        this.updateInfoBlock = block
        return this
    }

    fun init(activity: BaseActivity<*>): AppUpdateHelper {
        mActivity = activity
        // An observer added after the activity is created still gets ON_CREATE, because the
        // lifecycle replays events up to its current state, so EventBus registration happens
        // either way.
        mActivity.lifecycle.addObserver(this)
        return this
    }

    fun getAppVersion(showDialog: Boolean = true){
        // The request runs on the io scheduler and is handled on the main thread, where dialogs
        // may be shown, and bindToLife ties it to the activity; failures go to the empty error
        // handler and show nothing.
        userApi.appVersion("android", "6.0.5.0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity.bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    mAppVersionInfo = it.data
                    updateInfoBlock?.invoke(it.data)
                    // With showDialog false the info is only stored and reported to the callback.
                    if (mAppVersionInfo != null && showDialog)
                        showAppUpdateDialog(mAppVersionInfo!!)
                }
            }, {})
    }

    fun showAppUpdateDialog(appVersionInfo: AppVersionInfo) {
        val dialogFragment = AppUpdateDialogFragment(appVersionInfo)
        dialogFragment.setCancelCallback {
        }
        // Confirming closes the update dialog first, then starts the download and shows the
        // progress dialog.
        dialogFragment.setEnsureDownloadCallback {
            dialogFragment.dismiss()
            checkPermission(appVersionInfo)
        }
        dialogFragment.show(mActivity as FragmentActivity,"app_update")
    }

    /**
     * Starts the download service and at once shows the progress dialog, which later passes the
     * path of the downloaded APK to installPage.
     */
    private fun checkPermission(appVersionInfo: AppVersionInfo) {
        download(appVersionInfo)
        val progressDialogFragment = AppProgressDialogFragment(appVersionInfo)
        progressDialogFragment.setInstallPageCallback {
            installPage(it)
        }
        progressDialogFragment.show(mActivity as FragmentActivity, "app_progress")
    }

    private fun download(appVersionInfo: AppVersionInfo?) {
        // A null info does nothing, not even the toast.
        appVersionInfo ?: return
        ToastUtils.showToast("新版本正在后台下载")
        DownloadService.launch(mActivity, appVersionInfo = appVersionInfo)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Unregisters only when the activity is going away, so a stop caused by backgrounding
        // keeps receiving download events.
        if (mActivity.isFinishing) {
            EventBus.getDefault().unregister(this)
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // onStop may already have unregistered a finishing activity, so this checks first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun downloadApkCompleteEvent(event: DownloadApkEvent) {
        // An event that is incomplete or flagged as an error shows its message; a complete event
        // without an error shows nothing here.
        if (!event.isComplete || event.isError) {
            ToastUtils.showToast(event.errorMsg)
        }
    }

    private fun installPage(apkFilePath: String) {
        // An empty path or a missing file each end with a toast, and no intent is sent.
        if (apkFilePath.isEmpty()) {
            ToastUtils.showToast("文件为空，安装失败")
            return
        }
        val file = File(apkFilePath)
        if (!file.exists()) {
            ToastUtils.showToast("文件不存在")
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //允许手机系统读取APK
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // 按系统版本生成安装包的 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, installing packages needs the user's permission; without it only a toast
            // is shown and the intent is still started.
            val hasInstallPermission = mActivity.packageManager.canRequestPackageInstalls()
            if (!hasInstallPermission) {
                ToastUtils.showToast("APP安装权限被禁用了，请到设置中手动开启")
            }
            // From N on, file URIs may not be passed to other apps, so a content URI is built
            // through a FileProvider whose authority must match the package name plus
            // ".fileprovider"; the read grant lets the installer open it.
            val uriForFile = FileProvider.getUriForFile(mActivity, mActivity.packageName + ".fileprovider", file)
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uriForFile = FileProvider.getUriForFile(mActivity, mActivity.packageName + ".fileprovider", file)
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
        } else {
            // 创建uri
            val uri1: Uri = Uri.fromFile(file)
            // Below N a plain file URI is accepted by the installer.
            intent.setDataAndType(uri1, "application/vnd.android.package-archive")
        }
        mActivity.startActivity(intent)
    }

}
