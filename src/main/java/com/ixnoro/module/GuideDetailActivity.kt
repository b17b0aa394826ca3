/*
 * Shows how to use one piece of equipment: four text sections, a title and a video. The equipment
 * type comes from the "device_type" extra, and getGuideDetail() fetches its detail through
 * IMineApi. The request runs on the IO scheduler and is observed on the main thread. A successful
 * reply fills the views and hands the video URL to VideoViewHelper; any failure only shows a
 * toast.
 */
package com.ixnoro.module

import android.annotation.SuppressLint
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.my.GuideDetail
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.VideoViewHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_guide_detail.*

/**
 * description：引导详情页面
 */
class GuideDetailActivity : BaseActivity<IBasePresenter>() {

    private lateinit var videoViewHelper: VideoViewHelper

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_guide_detail
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = "器械指南"
        iv_default_toolbar_back.setOnClickListener { finish() }

        // Created before the request is started, so setUiData() can use the lateinit helper
        // whenever the reply arrives.
        videoViewHelper = VideoViewHelper(player).apply {
            addLifeCyclerObserver(this@GuideDetailActivity)
            initPlayer()
        }

        getGuideDetail()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    // The Disposable returned by subscribe is not kept; the chain is composed with bindToLife()
    // from the base class.
    @SuppressLint("CheckResult")
    fun getGuideDetail() {
        RetrofitService.getAPIService(IMineApi::class.java)
            .getGuideDetail(intent.getStringExtra("device_type")!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // A reply can arrive without a request error and still report failure; then its
                // message is shown and the views stay empty.
                if (it.isSuccess()) {
                    setUiData(it.data as GuideDetail)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun setUiData(guideDetailData: GuideDetail) {
        tv_action_prepare.text = guideDetailData.act_prepare
        tv_action_process.text = guideDetailData.act_process
        tv_remind.text = guideDetailData.act_remind
        tv_hurt_defend.text = guideDetailData.act_defend
        tv_title.text = guideDetailData.deviceName
        // The same liveUrl is passed both as the cover source and as the playable video.
        videoViewHelper.setVideoCover(guideDetailData.liveUrl)
        videoViewHelper.setVideoData(guideDetailData.liveUrl)
    }
}
