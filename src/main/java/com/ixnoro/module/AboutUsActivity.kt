/*
 * Shows an about screen with a toolbar, a fixed version label, and rows that open web pages in
 * H5Activity or the device's app store. On start, initViews wires the listeners and then asks
 * AppUpdateHelper for version info. The callback stores the result in appVersionInfo and shows
 * tv_update only when that result is non-null. A tap on tv_update reads the same field to build
 * the update dialog, so that dialog depends on the check having answered first.
 */
package com.ixnoro.module

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView

import com.ixnoro.R
import com.ixnoro.api.model.AppVersionInfo
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.Constant
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.AppUpdateHelper

import kotlinx.android.synthetic.main.activity_heihamao_about.*

class AboutUsActivity : BaseActivity<IBasePresenter>() {
    // Written only by the callback in checkUpdate; until it arrives, a tap on tv_update does
    // nothing.
    private var appVersionInfo: AppVersionInfo? = null

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "关于示例应用"
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { this.finish() }

        initListener()
        //版本名
        tv_about_appVersion.text = "当前版本v6.0.5.0"
        // Runs after initListener, so the button's click handler already exists when the callback
        // makes it visible.
        checkUpdate()
    }

    private fun initListener() {

        tv_update.setOnClickListener { downloadApp() }

        ll_about_gotoComment.setOnClickListener {
            // The market scheme opens whichever installed store handles it for this package; with
            // no such app, a toast says so.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The flag lets the store activity start in its own task rather than inside this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Only a missing handler is caught here; the toast replaces the store page.
                ToastUtils.showToast("未检测到应用商城")
            }
        }

        ll_about_companyIntroduce.setOnClickListener {
            H5Activity.goH5(mContext, "http://www.company.example/home", "公司简介")
        }

        ll_about_news.setOnClickListener {
            H5Activity.goH5(mContext, "http://www.company.example/news", "新闻报道")
        }

        ll_about_userProtocol.setOnClickListener {
            H5Activity.goH5(mContext, "http://www.company.example/activity/protocal.html", "用户服务协议")
        }

        ll_about_certificate.setOnClickListener {
            H5Activity.goH5(mContext, Constant.AppUrl.companionCertificate, "证照信息")
        }
        ll_about_businessCooperation.setOnClickListener {
            H5Activity.goH5(mContext, Constant.AppUrl.businessCooperationUrl, "商务合作")
        }
        ll_about_joinUs.setOnClickListener {
            H5Activity.goH5(mContext, "http://www.company.example/join/findJobs", "加入我们")
        }


    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_heihamao_about
    }

    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {
    }



    /**
     * APP下载
     */
    private fun downloadApp() {
        // The elvis return leaves before any dialog is built while no version info has been
        // received.
        AppUpdateHelper().init(this).showAppUpdateDialog(appVersionInfo ?: return)
    }

    /**
     * APP检查更新
     */
    private fun checkUpdate() {
        // A fresh helper is made for this check; whatever the callback receives overwrites
        // appVersionInfo, so a null result also hides a button shown earlier.
        AppUpdateHelper().setUpdateInfoCallback { appVersionInfo ->
            this@AboutUsActivity.appVersionInfo = appVersionInfo

            if (appVersionInfo != null) {
                tv_update.setVisible()
            } else {
                tv_update.setGone()
            }
        }.init(this).getAppVersion(false)

    }


}
