/*
 * Runs a timed training session: a looping plan video plays while a one-second counter advances
 * only during playback. When the elapsed seconds reach padding × repeatCount × times, the session
 * opens the result screen and finishes. The lauch helper packs the session parameters into the
 * intent, and initInjector reads them back before initViews builds the player. Playback state
 * drives the timer: playing starts it, while paused and error stop it. As a result, pauses from
 * the lifecycle, the swipe bar or the back button freeze the count.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Color

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout

import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.render.TikTokRenderViewFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_training.*

import java.util.concurrent.TimeUnit

class TrainingActivity:BaseActivity<IBasePresenter>() {
    private lateinit var mController: StandardVideoController

    private var weight : Int = 0
    private val padding=5
    private var repeatCount=1

    private var deviceId:Int?=0
    private var shopId:Int?=0
    private var deviceName:String?=""
    private var planUrl:String?=""
    private var liveUrl:String?=""
    private var times:Int=1

    companion object{
       @JvmStatic
       fun lauch(context: Context,deviceId:Int,shopId:Int,deviceName:String,planUrl:String,liveUrl:String,times:Int,weight:Int,repeatCount:Int){
            val intent=Intent(context,TrainingActivity::class.java)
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

    override fun attachLayoutRes(): Int {
        return R.layout.activity_training
    }

    override fun initInjector() {
        // Each field is overwritten only when its key is present, so a missing extra keeps the
        // default declared above.
        if(intent.hasExtra("deviceId")){
            deviceId=intent.getIntExtra("deviceId",0)
        }
        if(intent.hasExtra("shopId")){
            shopId=intent.getIntExtra("shopId",0)
        }
        if(intent.hasExtra("deviceName")){
            deviceName=intent.getStringExtra("deviceName")
        }
        if(intent.hasExtra("planUrl")){
            planUrl=intent.getStringExtra("planUrl")
        }
        if(intent.hasExtra("liveUrl")){
            liveUrl=intent.getStringExtra("liveUrl")
        }

        if(intent.hasExtra("times")){
            times=intent.getIntExtra("times",1)
        }

        if(intent.hasExtra("weight")){
            weight=intent.getIntExtra("weight",0)
        }
        if(intent.hasExtra("repeat_count")){
            repeatCount=intent.getIntExtra("repeat_count",1)
        }

        // repeatCount is a divisor in setRepeatTv and setTimesTv, so a zero would make the integer
        // modulo and division throw; any value of zero or below becomes 1.
        if(repeatCount<=0){
            repeatCount=1
        }
    }
    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, Color.BLACK)
        initPlayer()

        // Swiping the bottom bar fully open acts as a quit request: the video pauses, which also
        // stops the timer through the paused state, and the confirm dialog appears.
        bottom_ll?.setDelegate(object : BGASwipeItemLayout.BGASwipeItemLayoutDelegate{
            override fun onBGASwipeItemLayoutStartOpen(swipeItemLayout: BGASwipeItemLayout?) {

            }

            override fun onBGASwipeItemLayoutOpened(swipeItemLayout: BGASwipeItemLayout?) {
                player_video.pause()
                showDialog()
            }

            override fun onBGASwipeItemLayoutClosed(swipeItemLayout: BGASwipeItemLayout?) {

            }

        })

    }

    private fun initPlayer(){
        player_video?.setRenderViewFactory(TikTokRenderViewFactory.create())
        // Looping keeps the video running for the whole session, because the end is decided by the
        // timer and not by the video finishing.
        player_video?.setLooping(true)
        mController = StandardVideoController(this)
        player_video.setVideoController(mController)

        player_video?.setUrl(planUrl)
        mController.addControlComponent(tiktok_View as IControlComponent, true)
        player_video.addOnStateChangeListener(object : VideoView.OnStateChangeListener{
            override fun onPlayerStateChanged(playerState: Int) {

            }

            // setTimer disposes any earlier subscription first, so repeated playing events never
            // stack intervals, and because time lives in a field, counting resumes where it
            // stopped.
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_ERROR -> {
                        closeTimer()
                    }
                    VideoView.STATE_PLAYING -> {
                        setTimer()
                    }
                    VideoView.STATE_PAUSED -> {

                        closeTimer()
                    }
                }
            }

        })
        player_video.start()
    }

    /**
     * Counts seconds of actual playback, one per tick; all three labels and the end check derive
     * from it.
     */
    private var time=0L
    private var count=0

    // each repeat lasts "padding" seconds
    private fun setRepeatTv() {

        // With padding 5 and repeatCount 3, a set lasts 15 s; at time 7, 7 % 15 = 7, 7 / 5 = 1,
        // and adding 1 shows "2/3".
        var seq=(time % (padding*repeatCount)/padding+1).toInt()
        repeat_tv?.text = "${seq}/${repeatCount}"
    }

    private fun setTimesTv(){
        // With padding 5, repeatCount 3 and times 2, the session ends at 30 s, and the result
        // screen receives 6 total repeats and the weight as strings.
        if(time>=padding*repeatCount*times){
            player_video.pause()
            player_video.release()
            closeTimer()
            //跳去打卡成功页面
            TrainResultActivity.lauch(this,deviceId!!,shopId!!,(times*repeatCount).toString(),weight.toString())
            finish()
        }else{
            // Current set, starting at 1: at time 7 with 15 s sets, 7 / 15 + 1 = 1, which is shown
            // as 1/2.
            count = (time / (padding*repeatCount) + 1).toInt()
            //set text
            name_tv?.text = "${count}/${times}组 $deviceName ${weight}kg"
        }
    }

    private fun setTimeTv() {
        time_tv?.text= DateFormatUtils.timeConversion(time.toInt())
    }

    var d: Disposable?=null
    private fun setTimer() {
        d?.dispose()
        d = Observable.interval(1, TimeUnit.SECONDS)
            .compose(bindToLife())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // setTimesTv runs last, after the labels are refreshed, because on the final tick
                // it releases the player and finishes the activity.
                time = time.plus(1L)
                setTimeTv()
                setRepeatTv()
                setTimesTv()
            }, {
            })
    }

    private fun closeTimer(){
        d?.dispose()
    }


    /**
     * Continue closes the swipe bar and resumes playback, which restarts the timer through the
     * playing state; quit finishes without opening the result screen.
     */
    private fun showDialog(){

        val data = DialogData()
        data.message="训练才刚刚开始，现在退出将无法保存记录，再坚持一下吧！"
        data.positiveButtonText = "继续训练"
        data.negativeButtonText = "确认退出"
        data.tag = "quit_training"

        showConfirmDialog(data,{
            bottom_ll?.closeWithAnim()
            player_video.resume()
        },{
            finish()
        })

    }

    override fun onResume() {
        super.onResume()
        if(player_video!=null){
            player_video?.resume()
        }

    }

    override fun onPause() {
        super.onPause()
        if(player_video!=null){
            player_video?.pause()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if(player_video!=null){
            player_video?.release()

        }
        // Disposing here stops any further ticks from touching the views after destruction.
        d?.dispose()

    }

    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * Back press gets the same confirmation as the swipe bar; only the quit branch falls through
     * to the default back handling.
     */
    override fun onBackPressedSupport() {

        player_video.pause()
        val data = DialogData()
        data.message="训练才刚刚开始，现在退出将无法保存记录，再坚持一下吧！"
        data.positiveButtonText = "继续训练"
        data.negativeButtonText = "确认退出"
        data.tag = "quit_training"

        showConfirmDialog(data,{
           player_video.resume()
        },{
            super.onBackPressedSupport()
        })

    }

}
