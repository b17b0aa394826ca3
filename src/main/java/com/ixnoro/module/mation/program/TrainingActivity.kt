/*
 * Plays a looping training video and runs a one-second timer while it plays, turning elapsed
 * seconds into the current repetition, set and clock text. The launch helper packs device, shop,
 * URLs, set count, weight and repetitions into intent extras, and initInjector reads them back
 * before initViews starts the player. Play-state callbacks start the timer on playing and stop it
 * on pause or error, so the count only advances during playback. Once elapsed seconds reach
 * padding × repeatCount × times, the video is released, a result screen opens and the activity
 * finishes. Swiping the bottom layout open pauses playback and asks for confirmation before
 * leaving.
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_training.*
import java.util.concurrent.TimeUnit

class TrainingActivity : BaseActivity<IBasePresenter>() {

    private val TAG = TrainingActivity::class.java.simpleName

    private var mController: TikTokController? = null

    private var dialog: CommonDialog? = null

    /**
     * Elapsed seconds of active playback; each timer tick adds one and nothing resets it, and
     * every displayed value is derived from it.
     */
    private var time : Long = 0
    // 每次动作占用的秒数
    private val padding = 5

    /**
     * Repetitions per set; initInjector forces this to at least 1 so that divisions by padding *
     * repeatCount never divide by zero.
     */
    private var repeatCount = 1
    private var deviceId: Int? = 0
    private var shopId: Int? = 0
    private var deviceName: String? = ""
    private var planUrl: String? = ""
    private var liveUrl: String? = ""
    /**
     * Number of sets; the session ends after padding * repeatCount * times seconds.
     */
    private var times = 1

    private var weight = 0
    /**
     * 1-based index of the current set, recomputed by setTimesTv and otherwise only logged when
     * playback completes.
     */
    private var count = 0

    companion object {
        /**
         * @param deviceId 运动类型id
         * @param shopId 店铺ID
         * @param deviceName  运动类型名字
         * @param planUrl 训练url
         * @param liveUrl 直播url
         * @param times 组数
         * @param weight 阻力负重
         * @param repeatCount 每组重复次数
         */
        @JvmStatic
        fun lauch(context: Context,deviceId: Int,shopId: Int,deviceName:String,planUrl:String,liveUrl:String,times:Int,weight:Int,repeatCount:Int){
            // These extra keys must match the ones initInjector reads; the repetition count
            // travels under "repeat_count" rather than its parameter name.
            val intent = Intent(context, TrainingActivity::class.java)
            intent.putExtra("deviceId",deviceId)
            intent.putExtra("shopId",shopId)
            intent.putExtra("deviceName",deviceName)
            intent.putExtra("planUrl",planUrl)
            intent.putExtra("liveUrl",liveUrl)
            intent.putExtra("times",times)
            intent.putExtra("weight",weight)
            intent.putExtra("repeat_count",repeatCount)
            context.startActivity(intent)
        }
    }

    /**
     * A field is overwritten only when its extra is present, so missing extras keep the field
     * defaults; a zero or negative repetition count is then clamped to 1.
     */
    override fun initInjector() {
        if (intent.hasExtra("deviceId")){
             deviceId = intent.getIntExtra("deviceId",0)
        }
        if (intent.hasExtra("shopId")){
            shopId = intent.getIntExtra("shopId",0)
        }
        if (intent.hasExtra("deviceName")){
            deviceName = intent.getStringExtra("deviceName")
        }
        if (intent.hasExtra("planUrl")){
            planUrl = intent.getStringExtra("planUrl")
        }
        if (intent.hasExtra("liveUrl")){
            liveUrl = intent.getStringExtra("liveUrl")
        }
        if (intent.hasExtra("times")){
            times = intent.getIntExtra("times",1)
        }
        if (intent.hasExtra("weight")){
            weight = intent.getIntExtra("weight",0)
        }
        if (intent.hasExtra("repeat_count")){
            repeatCount = intent.getIntExtra("repeat_count",1)
        }
        if (repeatCount<=0){
            repeatCount = 1
        }
    }

    override fun attachLayoutRes() = R.layout.activity_training

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun initViews() {
        initPlayer()
        // Fully opening the swipe layout acts as an exit gesture: pausing the video also stops the
        // timer through the state listener, then the confirm dialog appears.
        bottom_ll?.setDelegate(object : BGASwipeItemLayout.BGASwipeItemLayoutDelegate {
            override fun onBGASwipeItemLayoutOpened(swipeItemLayout: BGASwipeItemLayout?) {
                player_video.pause()
                showDialog()
            }

            override fun onBGASwipeItemLayoutClosed(swipeItemLayout: BGASwipeItemLayout?) {

            }

            override fun onBGASwipeItemLayoutStartOpen(swipeItemLayout: BGASwipeItemLayout?) {

            }
        })
    }

    private fun initPlayer() {
        player_video?.setRenderViewFactory(TikTokRenderViewFactory.create())
        player_video?.setLooping(true)
        mController = TikTokController(this)
        player_video.setVideoController(mController)
        player_video?.setUrl(planUrl) //设置视频地址
        mController!!.addControlComponent(tiktok_View, true)
        // Buffering does not stop a running timer; only pause and error do.
        player_video.setOnStateChangeListener(object : VideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {

            }
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_PLAYING -> {
                        LogAppUtil.d(TAG, "STATE_PLAYING")
                        // setTimer disposes any earlier subscription first, so repeated PLAYING
                        // states never stack timers.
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
                    VideoView.STATE_BUFFERING -> {
                        LogAppUtil.d(TAG, "STATE_BUFFERING")
                    }
                    VideoView.STATE_BUFFERED -> {
                        LogAppUtil.d(TAG, "STATE_BUFFERED")
                    }
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        LogAppUtil.d(TAG, "STATE_PLAYBACK_COMPLETED")
                        LogAppUtil.d(TAG, "count=$count, repeatCount=$repeatCount")
                    }
                }
            }
        })
        player_video.start()
    }

    private fun setRepeatTv(){
        // With padding 5 and repeatCount 3 a set spans 15 seconds; at time 22, 22 % 15 = 7, 7 / 5
        // = 1, plus 1 gives repetition 2, shown as "2/3".
        val repeat = (time % (padding* repeatCount) / padding) + 1
        repeat_tv?.text = "$repeat/$repeatCount"
    }

    private fun setTimesTv(){
        // With padding 5, repeatCount 3 and times 2 the session ends at 30 seconds; the result
        // screen receives times * repeatCount as the total repetitions.
        if (time>= padding* repeatCount * times){
            player_video.pause()
            player_video.release()
            closeTimer()
            TrainResultActivity.lauch(this,deviceId!!,shopId!!,(times* repeatCount).toString(),weight.toString())
            finish()
            return
        }
        // At time 22 with 15-second sets, 22 / 15 = 1, plus 1 gives set 2.
        count = (time / (padding* repeatCount) + 1).toInt()
        name_tv?.text = "$count/$times"+"组 $deviceName ${weight}kg"
    }

    private fun setTimeTv(){
        // Duration and position are only logged; the displayed clock comes from time, not from the
        // video position.
        val totalTime = player_video.duration
        val currentTime = player_video.getCurrentPosition()
        LogAppUtil.d(TAG, "currentPosition=$currentTime, duration=$totalTime")
        val timeStr = DateUtils.timeConversion(time.toInt())
        time_tv?.text = timeStr
    }

    var d: Disposable? = null

    // 每秒计时一次，刷新时间、次数和组数
    private fun setTimer(){
        if (d!=null)d?.dispose()
        // interval first emits after one full second, and ticks are delivered on the main thread
        // because each tick updates views.
        d =  Observable.interval(1, TimeUnit.SECONDS)
            .compose(bindToLife())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> {
                // Incrementing before the updates means the first tick shows one second and the
                // end check in setTimesTv sees the new total.
                time++
                setTimeTv()
                setRepeatTv()
                setTimesTv()
            }, Consumer<Throwable> { throwable ->
                LogAppUtil.e(TAG, "throwable=$throwable")
            })
    }

    private fun closeTimer(){
        if (d!=null)d?.dispose()
    }

    private fun showDialog() {
        // The dialog is built once and reused on later swipes.
        if (dialog == null) {
            dialog = CommonDialog(this,
                R.layout.dailog_close_train, intArrayOf(R.id.tv_cancel,R.id.tv_confirm),"训练才刚刚开始，现在退出将无法保存记录。再坚持一下吧！")
            dialog?.setOnCenterItemClickListener(object :CommonDialog.OnCenterItemClickListener{
                override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
                    when(view.id){
                        // Resuming playback raises a PLAYING state, which restarts the timer from
                        // the current time.
                        R.id.tv_cancel ->{
                            bottom_ll?.closeWithAnim()
                            player_video.resume()
                        }
                        // Leaving here skips the result screen entirely.
                        R.id.tv_confirm ->{
                            player_video.pause()
                            player_video.release()
                            finish()
                        }
                    }
                }

            })
        }
        if (dialog!=null) dialog?.show()

    }

    override fun onResume() {
        super.onResume()
        // Resume and pause drive the same play-state callbacks, so the timer also stops while the
        // activity is in the background and restarts on return.
        player_video?.resume()
    }

    override fun onPause() {
        super.onPause()
        player_video?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player_video?.release()
        // Disposing the timer keeps any pending tick from touching the released player after
        // destruction.
        if (d!=null) d?.dispose()
    }

    override fun onBackPressed() {
        // The player gets the back press first; the activity handles it only when the player
        // returns false.
        if (player_video != null && player_video.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

}
