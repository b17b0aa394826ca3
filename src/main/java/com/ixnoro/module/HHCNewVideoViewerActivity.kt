/*
 * Plays a video from the URL passed in the "video_url" intent extra, with standard playback
 * controls and a black status bar. launch builds the intent and starts the screen with an entry
 * animation. onCreate then calls setupVideoView, which binds the VideoView, shows a loading dialog
 * and starts playback once the player reports it is prepared. Playback is paused in onPause and
 * stopped in onDestroy, and finish always plays an exit animation.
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
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.LoadingDialog

class HHCNewVideoViewerActivity : AppCompatActivity() {
    private var videoUrl: String? = null
    /**
     * Created on the first show and reused afterwards; hiding keeps the same instance for later
     * calls.
     */
    private var mDialog: LoadingDialog? = null
    /**
     * Set only after setupVideoView gets past the URL check, so it stays null when the extra is
     * missing; the lifecycle methods reach it through safe calls.
     */
    private var mVideoView: VideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hhc_activity_video_viewer)
        // 设置状态栏为黑色背景
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, Color.BLACK)
        // 初始化VideoView
        setupVideoView()
        // 设置返回按钮点击事件
        findViewById<ImageView>(R.id.iv_back_video_viewer).setOnClickListener {
            finish()
        }
    }

    private fun setupVideoView() {
        // 从Intent中获取视频URL
        videoUrl = intent.getStringExtra("video_url")
        // Uri.parse throws on a null string, so launching without a "video_url" extra closes
        // the screen here.
        val url = videoUrl ?: run {
            finish()
            return
        }
        val uri = Uri.parse(url)
        val videoView: VideoView = findViewById(R.id.vv_video_viewer)

        // 设置视频源
        videoView.apply {
            setVideoURI(uri)

            // 创建并设置MediaController
            val mediaController = MediaController(this@HHCNewVideoViewerActivity)
            // Anchoring to the video view places the playback controls over the video itself.
            mediaController.setAnchorView(videoView)
            setMediaController(mediaController)
        }
        mVideoView = videoView

        // 视频准备就绪时开始播放
        showLoadingDialog("加载中")
        // The dialog is cancelable, so the user can dismiss it early. This listener still hides it
        // and starts playback when preparation completes.
        videoView.setOnPreparedListener {
            Log.d("VideoDebug", "视频准备完成")
            hideLoadingDialog()
            videoView.start()
        }

    }

    private fun showLoadingDialog(msg: String) {
        showLoadingDialog(msg, true)
    }

    private fun showLoadingDialog(msg: String, isCancelable: Boolean) {
        if (mDialog == null) {
            mDialog = LoadingDialog(this)
        }
        mDialog?.setCancelable(isCancelable)
        mDialog?.show(msg)
    }

    private fun hideLoadingDialog() {
        if (mDialog != null) {
            mDialog?.hide()
        }
    }

    /**
     * overridePendingTransition follows super.finish, so every close path uses the
     * hold/zoom_out_exit pair. That includes the back button and the early exit for a missing URL.
     */
    override fun finish() {
        super.finish()
        // 添加转场动画
        overridePendingTransition(
            R.anim.hold,
            R.anim.zoom_out_exit
        )
    }

    override fun onPause() {
        super.onPause()
        // Only a playing video is paused; a paused or never-prepared one is left as is.
        if (mVideoView?.isPlaying == true) {
            mVideoView?.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放VideoView资源
        mVideoView?.apply {
            stopPlayback()
        }
        // Hides the dialog in case the screen is destroyed before the prepared listener ever ran.
        hideLoadingDialog()
    }

    companion object {
        fun launch(context: Context, videoUrl: String?, cover: String?) {
            val intent = Intent(context, HHCNewVideoViewerActivity::class.java)
            // A null videoUrl is still stored as the extra, and the screen then closes itself
            // during setup.
            intent.putExtra("video_url", videoUrl)
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // Only an Activity can apply the entry animation, so the same check guards both steps.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)

            // 添加转场动画
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.expand_vertical_entry,
                    R.anim.hold
                )
            }
        }
    }
}
