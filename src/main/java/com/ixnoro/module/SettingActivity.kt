/*
 * Settings screen that fills in status rows and routes each row tap to another screen, a
 * confirmation dialog or a background task. The face row reads a stored flag on every resume, and
 * deleteOldFace clears that flag after the server deletes the face, so the row reads not-entered
 * when the user comes back. Cache size is computed off the main thread when the views are set up
 * and is set to a fixed text after clearing. The server picker stores the chosen base URL, posts a
 * logout event and re-initialises the network client, in that order.
 */
package com.ixnoro.module

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.ixnoro.R
import com.ixnoro.RunApplication
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.LoginOutEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CacheUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设置界面
 */
class SettingActivity : BaseActivity<IBasePresenter>() {

    /**
     * Analytics parameters read from preferences in initInjector and passed with each
     * MobclickAgent event below; stays null until initInjector runs.
     */
    var map: Map<String, Any>? = null
    override fun initInjector() {
        map = SPUtils.getUMClickMap()
    }

    override fun attachLayoutRes() = R.layout.activity_setting

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = "设置"
        ll_switch_server.visibility = View.GONE
        ll_switch_server.isEnabled = false
        initListener()
        calculateCacheSize()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume so the label picks up changes made in FaceInputActivity or by
        // deleteOldFace: a true flag gives the entered text in the normal colour, false gives
        // not-entered in red.
        val faceText = tv_faceSetting
        if (SPUtils.hasFace()) {
            faceText.text = "已录入"
            faceText.setTextColor(ContextCompat.getColor(mContext, R.color.black_middle))
        } else {
            faceText.text = "未录入"
            faceText.setTextColor(ContextCompat.getColor(mContext, R.color.red))
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }


    /**
     * 计算app缓存
     */
    private fun calculateCacheSize() {
        // The job is tied to the activity lifecycle; the size string is produced on the IO
        // dispatcher and written to the label back on the main thread, where views must be
        // touched.
        lifecycleScope.launchWhenCreated {
            val size = withContext(Dispatchers.IO) {
                CacheUtil.getTotalCacheSize(RunApplication.getContext())
            }
            tv_clearCache_cacheSize.text = size
        }
    }

    /**
     * init listener
     */
    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener { finish() }
        //个人信息
        ll_personalInfo.setOnClickListener {
            MobclickAgent.onEventObject(mContext, "setting_info", map)
            startActivity(Intent(mContext, PersonalInfoActivity::class.java))
        }
        //账号设置
        ll_accountSetting.setOnClickListener {
            MobclickAgent.onEventObject(mContext, "setting_account", map)
            startActivity(Intent(mContext, AccountSettingActivity::class.java))
        }
        //人脸设置
        ll_faceSetting.setOnClickListener {
            // With a face on record the user must confirm first, and the old face is deleted on
            // the server before input reopens; otherwise face input starts directly.
            if (SPUtils.hasFace()) {
                val data = DialogData()
                data.message = "是否重新录入？"
                data.tag = "re_input_face"
                showConfirmDialog(data, { deleteOldFace() })
            } else {
                MobclickAgent.onEventObject(mContext, "setting_face_input", map)
                FaceInputActivity.launch(mContext)
            }
        }
        //清理缓存
        ll_clearCache.setOnClickListener {
            val data = DialogData()
            data.message = "确认清除缓存吗？"
            data.tag = "clear_cache"
            // Clearing runs only after the user confirms in the dialog tagged clear_cache.
            showConfirmDialog(data, { clearCache() })
        }
        //隐私设置
        ll_private.setOnClickListener {
            MobclickAgent.onEventObject(mContext, "setting_private", map)
            startActivity(Intent(mContext, PrivacySettingActivity::class.java))
        }
        //下载和缓存
        ll_playAndDownload.setOnClickListener {
            startActivity(Intent(mContext, DownloadSettingActivity::class.java))
        }
        //推送设置
        ll_notify.setOnClickListener {
            startActivity(Intent(mContext, NotificationSettingActivity::class.java))
        }
        //切换服务器
        ll_switch_server.setOnClickListener {
            changeServer()
        }
    }

    //清理缓存
    private fun clearCache() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                CacheUtil.clearAllCache(mContext)
            }
            // The label is set to a fixed zero value instead of measuring the cache again after
            // clearing.
            tv_clearCache_cacheSize.text = "0KB"
            ToastUtils.showToast("清除成功")
        }
    }

    /**
     * 切换服务器
     */
    private fun changeServer() {
        val dialogFragment = ListDialogFragment()
        val data = arrayOf(
            String.format("正式服务器(%s)", "http://203.0.113.10:9001"),
            String.format("测试服务器(%s)", "http://203.0.113.10:9002"),
            String.format("张三服务器(%s)", "http://192.168.1.15:9002"),
            String.format("李四服务器(%s)", "http://192.168.1.33:9002"),
            String.format("默认服务器(%s)", "https://api.example:9003")
        )
        dialogFragment.updateList(data)
        // The title shows the URL the client currently uses, read from RetrofitService rather than
        // from preferences.
        val title = String.format("请选择服务器\r\n(当前地址：%s)", RetrofitService.getBaseUrl())
        dialogFragment.setTitle(title)
        dialogFragment.setOnItemClickListener { position, body ->
            when (position) {
                0 -> SPUtils.putBaseUrl("http://203.0.113.10:9001")
                1 -> SPUtils.putBaseUrl("http://203.0.113.10:9002")
                2 -> SPUtils.putBaseUrl("http://192.168.1.15:9002")
                3 -> SPUtils.putBaseUrl("http://192.168.1.33:9002")
                4 -> SPUtils.putBaseUrl("https://api.example:9003")
            }
            // After the URL is stored, the user is logged out and the client is reset and rebuilt,
            // so later requests go through a freshly initialised RetrofitService.
            logout()
            RetrofitService.setBaseUrl(null)
            RetrofitService.init()
        }
        dialogFragment.show(this, "switch_server")
    }

    /**
     * 删除以前人脸
     */
    private fun deleteOldFace() {
        RetrofitService.getAPIService(IUserApi::class.java)
            .deleteUserFace(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe(
                {
                    // Only a successful response reopens face input with the true flag and clears
                    // the local has-face flag; on failure both stay unchanged.
                    if (it.isSuccess()) {
                        MobclickAgent.onEventObject(mContext, "setting_face_input", map)
                        FaceInputActivity.launch(mContext, true)
                        SPUtils.setHasFace(false)
                    }
                },
                {}
            )
    }

    /**
     * 退出登录
     */
    private fun logout() {
        // Only posts the event; the work of logging out is left to whatever receives
        // LoginOutEvent.
        LoginOutEvent().post()
    }


}
