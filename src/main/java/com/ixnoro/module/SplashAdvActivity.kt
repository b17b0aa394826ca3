package com.ixnoro.module

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.OnClick
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.AdvData
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.PushNoticeRecord
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.JasonTimer
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.dialog.DialogHelper
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashAdvActivity : BaseActivity<IBasePresenter>() {
    /**
     * Set while an ad click is being handled, and gotoNextPage returns early while it is true, so
     * the countdown finishing cannot navigate away underneath the opened ad target; onResume
     * clears it.
     */
    private var isClickAdv = false
    /**
     * Records that the countdown finished, so that onResume, after the user comes back from an ad
     * target, knows whether to route on immediately or let the still-running timer do it.
     */
    private var mIsCountdownOver = false
    private var mAdvData: AdvData? = null
    private val timer: JasonTimer = JasonTimer.newInstance()
    /**
     * Analytics attributes shared by the show, skip and click events; it also carries advName when
     * an ad is cached.
     */
    var map: MutableMap<String, Any?>? = null
    private var minceType = ""
    private var pushNoticeRecord: PushNoticeRecord? = null

    override fun attachLayoutRes(): Int = R.layout.activity_splash_adv

    /**
     * The minceType extra must be a non-null string when present, since !! throws otherwise; the
     * push record is forwarded only when minceType ends up non-empty.
     */
    override fun initInjector() {
        if (this.intent.hasExtra("minceType")) {
            minceType = this.intent.getStringExtra("minceType")!!
            pushNoticeRecord = this.intent.getParcelableExtra("PushNoticeRecord")
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // Starts the display-time interval that onPause reports.
        startTime = System.currentTimeMillis()
        mAdvData = SPUtils.getSplashAdvData()
        map = SPUtils.getUMClickMap()
        if (mAdvData != null) map?.put("advName", mAdvData?.adName)
        MobclickAgent.onEventObject(mContext, "adv_show", map)

        // Both the skip label and the ad image stay invisible when no ad is cached, so the user
        // just waits out the countdown.
        findViewById<TextView>(R.id.tv_splash_skip)?.visibility = if (mAdvData == null) View.INVISIBLE else View.VISIBLE
        findViewById<ImageView>(R.id.iv_splash_adv)?.visibility = if (mAdvData != null) View.VISIBLE else View.INVISIBLE
        if (mAdvData != null) {
            val ivSplashAdv: ImageView? = findViewById(R.id.iv_splash_adv)
            ImageLoader.load(ivSplashAdv, mAdvData?.showUrl)
        }

        // 开启倒计时
        timer.startCountDownTimer(4000, 1000, {
            // The tick value is divided by 1000, so a value of 3000 renders as 跳过3s.
            findViewById<TextView>(R.id.tv_splash_skip)?.text = "${"跳过"}${it / 1000}s"
        }) {
            findViewById<TextView>(R.id.tv_splash_skip)?.text = "${"跳过"}0s"
            mIsCountdownOver = true
            gotoNextPage()
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        // Returning from an ad target: if the countdown already ended, navigate now; otherwise the
        // timer's finish callback will do it because the flag is cleared first.
        if (isClickAdv) {
            isClickAdv = false
            if (mIsCountdownOver) gotoNextPage()
        }
    }

    override fun release() {
        super.release()
        timer.releaseAll()
    }

    var startTime: Long = 0
    override fun onPause() {
        super.onPause()
        val advlist = java.util.ArrayList<SaveAdvData>()
        // Whole seconds since the last start or pause, for example 4500 ms reports 4; resetting
        // startTime makes each pause report only its own interval.
        val time = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        startTime = System.currentTimeMillis()
        advlist.add(SaveAdvData(SPUtils.getUserId(), mAdvData?.id.toString(), 1, time, 0))
        RetrofitService.getAPIService(ICommonApi::class.java)
            .saveAppDataForAdv(SaveAdvInfo(advlist))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (!it.isSuccess) {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    @OnClick(R.id.tv_splash_skip, R.id.iv_splash_adv)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_splash_skip -> {
                if (FastClickUtils.isFastClicked()) return
                // Timer is released first so its finish callback cannot trigger a second
                // navigation after this one.
                timer.releaseAll()
                MobclickAgent.onEventObject(mContext, "adv_pass", map)
                gotoNextPage()
            }

            R.id.iv_splash_adv -> {
                // With no cached ad the image is invisible, so this guard only protects against a
                // stray click.
                if (mAdvData == null) return
                if (FastClickUtils.isFastClicked()) return
                isClickAdv = true
                // 记录点击数，onResume里会根据状态自动跳转
                RetrofitService.getAPIService(ICommonApi::class.java)
                    .addClickNum(mAdvData?.id.toString(), SPUtils.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        if (!it.isSuccess) {
                            ToastUtils.showToast(it.messages)
                        }
                    }, {
                        ToastUtils.showToast(it.message)
                    })
                MobclickAgent.onEventObject(mContext, "adv_click", map)
                // Jump type 1 opens the Android URL in the in-app web page; an empty URL gives
                // nothing to open, so the flag is cleared and routing continues.
                if (mAdvData?.jumpType == 1) {
                    if (mAdvData?.jumpTypeAndroid.isNullOrEmpty()) {
                        isClickAdv = false
                        gotoNextPage()
                    } else {
                        H5Activity.advGoH5(this, mAdvData?.jumpTypeAndroid, mAdvData?.adName, 1, mAdvData!!.id.toString())
                    }
                } else if (mAdvData?.jumpType == 2) {
                    if (SPUtils.isLogin()) {
                        var jumpUrl = ""
                        // The Android target counts as a URL only when param is non-empty; an
                        // empty param leaves jumpUrl empty and falls through to class-path
                        // routing.
                        jumpUrl = if (mAdvData?.param.isNullOrEmpty()) {
                            ""
                        } else {
                            mAdvData?.jumpTypeAndroid ?: ""
                        }
                        if (jumpUrl.contains("http")) {
                            DialogHelper.gotoShopH5(mContext, mAdvData?.jumpTypeAndroid, mAdvData?.param, mAdvData?.jumpTypeIOS, mAdvData?.id ?: 0)
                            // Returns with the flag still set, so onResume decides on navigation
                            // once the user leaves the shop page.
                            return
                        }
                        val clazz = CommonUtils.getClassByClassPath(mAdvData?.jumpTypeAndroid)
                        // If the class path does not resolve, the click is dropped and normal
                        // routing can resume.
                        if (clazz == null) {
                            isClickAdv = false
                            return
                        }
                        // Keeps the text after the last dot, so "a.b.CourseDetailActivity" gives
                        // "CourseDetailActivity"; with no dot, lastIndexOf is -1 and the whole
                        // string is kept.
                        val simpleNameClick = mAdvData?.jumpTypeAndroid?.substring(mAdvData?.jumpTypeAndroid?.lastIndexOf(".")!! + 1) ?: ""
                        if (simpleNameClick == "CourseDetailActivity") {
                            if (mAdvData?.param?.contains("shopId") != true) {
                                // The shop id comes from preferences for shop VIPs, otherwise from
                                // the current store; a missing store converts to the string
                                // "null", which is treated like an empty id.
                                val shopId = if (SPUtils.isShopVip()) SPUtils.get("shopId", "").toString() else (TempData.getStore()?.shopId).toString()
                                // Without a usable shop id the course page cannot be opened, so
                                // the click is dropped and the countdown resumes control.
                                if (shopId.isEmpty() || shopId == "null") {
                                    isClickAdv = false
                                    return
                                }
                            }
                        }
                        DialogHelper.goToPage(mContext, mAdvData?.jumpTypeAndroid, mAdvData?.param, mAdvData?.id ?: 0)
                    } else { //跳转登录
                        val intent = Intent(mContext, LoginActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit)
                        // Finishing here ends the splash even though the flag stays set, so no
                        // further routing happens from this activity.
                        finish()
                    }

                } else {
                    isClickAdv = false
                    gotoNextPage()
                }
            }
        }
    }

    private fun gotoNextPage() {
        // While an ad target is open, navigation is deferred to onResume.
        if (isClickAdv) return
        if (SPUtils.isFirstEnter() || SPUtils.getLastVersionCode() < 500) { //APP升级，从某个版本开始，需要重新引导
            val intent = Intent(mContext, GuideActivity::class.java)
            startActivity(intent)
            SPUtils.setLastVersionCode(6050)
            finish()
        } else {
            if (SPUtils.isLogin()) {
                val mobile = SPUtils.getPhone()
                // Evaluated as (longer than 3 and starts with "999") or empty, so "9991234" and ""
                // go to login, while exactly "999" passes to the main page.
                if (mobile.length > 3 && mobile.subSequence(0, 3) == "999" || TextUtils.isEmpty(mobile)) {
                    val intent = Intent(mContext, LoginActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit)
                    finish()
                } else {
                    gotoMainPage()
                }
            } else {
                val intent = Intent(mContext, LoginActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit)
                finish()
            }
        }
    }

    private fun gotoMainPage() {
        val intent = Intent(mContext, MainActivity::class.java)
        // Push extras are forwarded only when the splash was launched with a minceType, letting
        // the main page act on the notification.
        if (minceType != "") {
            intent.putExtra("PushNoticeRecord", pushNoticeRecord)
            intent.putExtra("minceType", minceType)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit)
        finish()
    }
}
