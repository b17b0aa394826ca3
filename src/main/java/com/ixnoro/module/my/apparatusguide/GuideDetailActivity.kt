/*
 * Shows the guide for one apparatus: it reads the device_type extra, fetches the detail on an IO
 * thread and, back on the main thread, fills the text views and starts the video from the returned
 * URL. Request failures and rejected responses both end in a toast, and the screen stays unfilled.
 * The player follows the activity lifecycle: it pauses, resumes and is released with it. Back
 * presses go to the player first, and the activity closes only if the player does not handle them.
 */
package com.ixnoro.module.my.apparatusguide

import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.CompleteView
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videocontroller.component.PrepareView
import com.dueeeke.videocontroller.component.TitleView
import com.dueeeke.videocontroller.component.VodControlView
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.util.L
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.my.GuideDetail
import com.ixnoro.api.server.IMineApi
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_guide_detail2.*

class GuideDetailActivity: BaseActivity<IBasePresenter>() {

    // Built when the activity instance is created, so the service is ready before updateViews
    // sends the request.
    private val mApi: IMineApi = RetrofitService.getAPIService(IMineApi::class.java)

    override fun initInjector() {
    }

    /**
     * 监听播放状态
     */
    private val mOnStateChangeListener = object : VideoView.SimpleOnStateChangeListener() {
        // Only play state 3 is handled. The player's size array holds width at index 0 and height
        // at index 1, and both are only logged.
        override fun onPlayStateChanged(playState: Int) {
            // 3：正在播放
            if (playState == 3) {
                val videoSize: IntArray = player.videoSize
                L.d("视频宽：" + videoSize[0])
                L.d("视频高：" + videoSize[1])
            }
        }

        override fun onPlayerStateChanged(playerState: Int) {
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        setTitle("嘿哈猫健身")

        //创建控制器
        val controller = StandardVideoController(this)
        //根据屏幕方向自动进入/退出全屏
        controller.setEnableOrientation(true)
        controller.addControlComponent(PrepareView(this))
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(ErrorView(this))
        val titleView = TitleView(this)
        titleView.setTitle("嘿哈猫健身")
        controller.addControlComponent(titleView)
        controller.addControlComponent(VodControlView(this))
        controller.addControlComponent(GestureView(this))
        // Attaching the controller lets the components added above take part in the player's
        // controls, including turning full screen on and off as the screen rotates.
        player.setVideoController(controller)
        player.addOnStateChangeListener(mOnStateChangeListener)
    }

   override fun attachLayoutRes(): Int {
        return R.layout.activity_guide_detail2
    }

    // Works only when a support action bar exists; otherwise the title is dropped. It also shows
    // the up arrow.
    protected fun setTitle(title: String?) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = title
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    // The detail is requested again on every call, whether or not this is a refresh.
    override fun updateViews(isRefresh: Boolean) {
        getGuideDetail()
    }

    fun getGuideDetail(){
        // The device_type extra is required: if the launching intent lacks it, !! throws
        // NullPointerException before any request is made. Transport and parsing errors go to
        // GuideDetailErrorConsumer, not to the success branch.
        mApi.getGuideDetail(intent.getStringExtra("device_type")!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife<DataResponse<GuideDetail>>())
                .subscribe(Consumer<DataResponse<GuideDetail>> {
                    // A response that arrives with isSuccess false toasts its messages text and
                    // leaves the views and player untouched.
                    if (it.isSuccess) {
                        setUiData(it.data)
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, GuideDetailErrorConsumer)
    }

    // The text fields are written first, then the URL is set and playback starts at once, so the
    // video plays as soon as the data arrives.
    private fun setUiData(guideDetailData: GuideDetail) {
        tv_action_prepare.text = guideDetailData.act_prepare
        tv_action_process.text = guideDetailData.act_process
        tv_remind.text = guideDetailData.act_remind
        tv_hurt_defend.text = guideDetailData.act_defend
        tv_title.text = guideDetailData.deviceName
        player.setUrl(guideDetailData.liveUrl)
        player.start()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and resuming in onResume keep playback in step with whether the activity is
        // in the foreground.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing in onDestroy frees the player's resources once the screen is gone.
        player?.release()
    }

    override fun onBackPressed() {
        // player.onBackPressed returns true when the player handles back itself, for example when
        // it leaves full screen. Only otherwise does the activity handle back.
        if (player == null || !player!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    // Applies the same player-first rule to the support back path, so both routes behave alike.
    override fun onBackPressedSupport() {
        if (player == null || !player!!.onBackPressed()) {
            super.onBackPressedSupport()
        }
    }
}
