/*
 * Plays a video full screen from the "video_url" extra, which launch puts on the intent.
 * setupVideoView points a VideoView at the URL, attaches MediaController controls and starts
 * playback once the player is prepared. Playback pauses in onPause and is stopped in onDestroy.
 * The back icon asks for confirmation before finishing. Every finish plays a zoom-out exit
 * animation.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.ixnoro.R
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialogfragment.DialogData

class HHCVideoViewerActivity: AppCompatActivity() {

    private var videoUrl:String? = null
    private var videoCover:String? = null
    /**
     * Kept so onPause and onDestroy can reach the player; stays null when setupVideoView returns
     * early on a missing URL.
     */
    private var mVideoView:VideoView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hhc_activity_video_viewer)
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, Color.BLACK)
        setupVideoView()
        // Only the positive button of the confirm dialog closes the screen; dismissing it keeps
        // the video.
        findViewById<ImageView>(R.id.iv_back_video_viewer).setOnClickListener {
            val data = DialogData()
            data.setMessage("是否退出训练课程？")
            data.setTag("plan_video_cancel")
            this.showConfirmDialog(data, positive = {
                finish()
            })
        }
    }

    private fun setupVideoView() {
        // A missing "video_url" extra leaves videoUrl null; Uri.parse throws on null, so the
        // screen closes here instead.
        videoUrl = intent.getStringExtra("video_url")
        val uri = Uri.parse(videoUrl ?: run {
            finish()
            return
        })
        val videoView = findViewById<VideoView>(R.id.vv_video_viewer)
        videoView.setVideoURI(uri)
        val mediaController = MediaController(this)
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        mVideoView = videoView
        // Playback starts on its own once preparing completes, so the user doesn't need to press
        // play.
        videoView.setOnPreparedListener { mediaPlayer ->
            Log.d("VideoDebug", "视频准备完成")
            videoView.start()
        }
    }

    override fun finish() {
        super.finish()
        // Runs for every finish, including the early one in setupVideoView, so each exit uses the
        // same animation.
        overridePendingTransition(R.anim.hold, R.anim.zoom_out_exit)
    }

    override fun onPause() {
        super.onPause()
        // Pauses only a playing video, which skips the call when setup ended early or the user
        // already paused.
        if(mVideoView!=null&&mVideoView!!.isPlaying){
            mVideoView!!.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(mVideoView!=null){
            // Stops playback as the activity is destroyed.
            mVideoView!!.stopPlayback()
        }
    }

    companion object {
        /**
         * Both strings may be null; a null videoUrl makes the viewer close at once.
         */
        fun launch(context: Context, videoUrl: String?, cover: String?) {
            val intent = Intent(context, HHCVideoViewerActivity::class.java).apply {
                putExtra("video_url", videoUrl)
                putExtra("video_cover", cover)
            }

            // 统一添加NEW_TASK标志（当context非Activity时）
            if (context !is Activity) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // 使用context直接启动Activity
            context.startActivity(intent)

            // Only an Activity can override its transition, so the entry animation is applied just
            // in that case.
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.expand_vertical_entry,
                    R.anim.hold
                )
            }
        }
    }

}
