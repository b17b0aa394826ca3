/*
 * Plays a training plan video for a set number of rounds while counting elapsed seconds, then
 * opens TrainResultActivity. initInjector reads the launch extras, and initViews shows the round
 * label, starts the player and wires the swipe-to-quit strip. After that, the player's state
 * listener drives the flow: playing starts the one-second timer, and pause or error stops it. Each
 * completed playback either replays with the next round number or, after the last round, releases
 * the player and opens the result screen. count, time and the disposable d are state shared by the
 * listener, the timer and the lifecycle callbacks.
 */
package com.ixnoro.module.mation.program

import android.content.Context
import android.content.Intent
import android.view.View

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout

import com.dueeeke.videoplayer.player.VideoView
import com.framwork.base.IBasePresenter
import com.framwork.utils.DateUtils
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.widget.controller.TikTokController
import com.ixnoro.widget.dialog.CommonDialog
import com.ixnoro.widget.render.TikTokRenderViewFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_training.*

/**
 * 训练
 */
class Training2Activity : BaseActivity<IBasePresenter>() {

    private val TAG = Training2Activity::class.java.simpleName

    companion object {
        /**
         * times and weight arrive as Int and become strings only when the result screen is
         * launched; repeatCount is the number of extra rounds after the first.
         */
        @JvmStatic
        fun lauch(
            context: Context, deviceId: Int, shopId: Int, deviceName: String,
            planUrl: String, liveUrl: String, times: Int, weight: Int, repeatCount: Int
        ) {
            val intent = Intent(context, Training2Activity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("shopId", shopId)
            intent.putExtra("deviceName", deviceName)
            intent.putExtra("planUrl", planUrl)
            intent.putExtra("liveUrl", liveUrl)
            intent.putExtra("times", times)
            intent.putExtra("weight", weight)
            intent.putExtra("repeat_count", repeatCount)
            context.startActivity(intent)
        }
    }

    private var deviceId: Int? = 0
    private var shopId: Int? = 0
    private var times = 0
    private var weight = 0
    private var repeatCount = 0
    private var deviceName: String? = ""
    private var planUrl: String? = ""
    private var liveUrl: String? = ""
    // Zero-based index of the current round; it rises after each completed playback until it
    // reaches repeatCount.
    private var count: Int = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_training
    }

    override fun initInjector() {
        if (intent.hasExtra("deviceId")) {
            deviceId = intent.getIntExtra("deviceId", 0)
        }
        if (intent.hasExtra("shopId")) {
            shopId = intent.getIntExtra("shopId", 0)
        }
        if (intent.hasExtra("deviceName")) {
            deviceName = intent.getStringExtra("deviceName")
        }
        if (intent.hasExtra("planUrl")) {
            planUrl = intent.getStringExtra("planUrl")
        }
        if (intent.hasExtra("liveUrl")) {
            liveUrl = intent.getStringExtra("liveUrl")
        }
        if (intent.hasExtra("times")) {
            times = intent.getIntExtra("times", 0)
        }
        if (intent.hasExtra("weight")) {
            weight = intent.getIntExtra("weight", 0)
        }
        if (intent.hasExtra("repeat_count")) {
            repeatCount = intent.getIntExtra("repeat_count", 0)
        }
    }

    override fun initViews() {
        // The label shows the round one-based over the total rounds, so with repeatCount 2 it
        // starts at 1/3.
        repeat_tv?.text = (count + 1).toString() + "/" + (repeatCount + 1).toString()

        initPlayer()

        // Opening the bottom swipe layout is the quit gesture: it pauses the video and shows the
        // confirmation dialog.
        bottom_ll?.setDelegate(object : BGASwipeItemLayout.BGASwipeItemLayoutDelegate {
            override fun onBGASwipeItemLayoutOpened(swipeItemLayout: BGASwipeItemLayout) {
                player_video.pause()
                showDialog()
            }

            override fun onBGASwipeItemLayoutClosed(swipeItemLayout: BGASwipeItemLayout) {

            }

            override fun onBGASwipeItemLayoutStartOpen(swipeItemLayout: BGASwipeItemLayout) {

            }
        })
    }

    private lateinit var mController: TikTokController

    private fun initPlayer() {
        player_video?.setRenderViewFactory(TikTokRenderViewFactory.create())
        // Looping is off so that each end of playback reaches STATE_PLAYBACK_COMPLETED, where
        // rounds are counted.
        player_video?.setLooping(false)
        mController = TikTokController(this)
        player_video.setVideoController(mController)
        player_video?.setUrl(planUrl)

        mController.addControlComponent(tiktok_View, true)
        player_video.setOnStateChangeListener(object :
            VideoView.OnStateChangeListener { /**
         * 播放状态
         * @param playState [VideoView.STATE_ERROR],
         * [VideoView.STATE_IDLE],
         * [VideoView.STATE_PLAYING],
         * [VideoView.STATE_PAUSED],
         * [VideoView.STATE_PREPARED]
         */
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_PLAYING -> {
                        LogAppUtil.d(TAG, "STATE_PLAYING")
                        // setTimer disposes any running interval first, so repeated STATE_PLAYING
                        // events never stack two timers.
                        setTimer()
                    }
                    VideoView.STATE_PAUSED -> {
                        LogAppUtil.d(TAG, "STATE_PAUSED")
                        closeTimer()
                    }
                    VideoView.STATE_ERROR -> {
                        LogAppUtil.d(TAG, "STATE_ERROR")
                        closeTimer()
                    }
                    VideoView.STATE_BUFFERING -> LogAppUtil.d(TAG, "STATE_BUFFERING")
                    VideoView.STATE_BUFFERED -> LogAppUtil.d(TAG, "STATE_BUFFERED")
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        LogAppUtil.d(TAG, "STATE_PLAYBACK_COMPLETED")

                        LogAppUtil.d(TAG, "count=" + count + ", repeatCount=" + repeatCount)
                        // With repeatCount 2, the first completion has count 0, so count becomes 1
                        // and the label reads 2/3. The second completion makes count 2 and 3/3.
                        // The third meets count >= repeatCount and ends, giving three playbacks in
                        // all. With repeatCount 0, the first completion ends at once.
                        if (count >= repeatCount) {
                            player_video.pause()
                            player_video.release()
                            closeTimer()
                            // deviceId and shopId start at 0 and are only replaced by getIntExtra
                            // results, so the !! here does not meet null; times and weight go out
                            // as decimal strings.
                            TrainResultActivity.lauch(this@Training2Activity, deviceId!!, shopId!!, times.toString(), weight.toString())
                            finish()
                        } else {
                            count++
                            repeat_tv?.text = (count + 1).toString() + "/" + (repeatCount + 1).toString()
                            // replay restarts the same url, and time is not reset, so the elapsed
                            // count keeps growing across rounds.
                            player_video.replay(true)
                        }
                    }
                }
            }

            /**
             * 播放器状态，分三种：
             * 1. 普通播放器
             * 2.全屏播放器
             * 3.悬浮播放器
             * @param playerState [VideoView.PLAYER_NORMAL],
             * [VideoView.PLAYER_FULL_SCREEN],
             * [VideoView.PLAYER_TINY_SCREEN]
             */
            override fun onPlayerStateChanged(playerState: Int) {

            }
        })

        player_video.start()
    }
    private fun setTimeTv() {
        val duration = player_video.duration
        val currentPosition = player_video.currentPosition
        LogAppUtil.d(TAG, "currentPosition=" + currentPosition + ", duration=" + duration)
        // The label shows the accumulated seconds held in time, not the player position; duration
        // and currentPosition are only logged.
        time_tv?.text = DateUtils.timeConversion(time.toInt())
    }
    // Total playing seconds across all rounds, raised once per interval tick; pauses stop the
    // ticks but keep the value.
    private var time: Long = 0
    var d: Disposable? = null

    private fun setTimer() {
        d?.dispose()
        // The first tick comes one second after subscribing and each tick is handled on the main
        // thread, because setTimeTv writes to a view.
        d = Observable.interval(1, TimeUnit.SECONDS)
            .compose(bindToLife())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ l ->
                time++
                setTimeTv()
            }) { throwable ->
            LogAppUtil.e(TAG, "throwable=" + throwable)
        }
    }

    private fun closeTimer() {
        d?.dispose()
    }

    private var dialog: CommonDialog? = null


    /**
     * 退出训练弹窗
     */
    private fun showDialog() {
        // The dialog is built once and reused for later quit gestures.
        if (dialog == null) {
            dialog = CommonDialog(
                this,
                R.layout.dailog_close_train,
                intArrayOf(R.id.tv_cancel, R.id.tv_confirm),
                "训练才刚刚开始，现在退出将无法保存记录。再坚持一下吧！"
            )
            dialog?.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                override fun OnCenterItemClick(dialog: CommonDialog, view: View) {

                    when (view.id) {

                        // Cancelling slides the strip closed and resumes the video.
                        R.id.tv_cancel -> {
                            bottom_ll?.closeWithAnim()
                            player_video.resume()
                        }
                        // Confirming leaves without opening TrainResultActivity, so that screen's
                        // upload never runs for this session.
                        R.id.tv_confirm -> {
                            player_video.pause()
                            player_video.release()
                            finish()
                        }
                    }
                }
            })
        }
        dialog?.show()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun onResume() {
        super.onResume()
        // The activity's resume and pause drive the player's, keeping playback and with it the
        // timer in step with the screen.
        if (player_video != null) {
            player_video?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (player_video != null) {
            player_video?.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the player and disposing d here also covers exits that did not pass through
        // the completion or dialog paths.
        if (player_video != null) {
            player_video?.release()
        }
        if (d != null) {
            d?.dispose()
        }
    }

    override fun onBackPressed() {
        // The default back action runs only when the player is absent or does not handle the press
        // itself.
        if (player_video == null || !player_video.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
