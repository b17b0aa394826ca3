/*
 * Shows a single video full-screen. The companion launcher puts a video URL and cover into the
 * intent, and initViews reads them back and passes them to a VideoViewHelper that sets up the
 * player and ties it to this activity's lifecycle. Opening and closing use paired custom
 * animations.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import com.dueeeke.videoplayer.player.VideoView
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.helper.VideoViewHelper

class VideoViewerActivity : BaseActivity<IBasePresenter>() {

    private var videoUrl: String? = null
    private var videoCover: String? = null
    private var videoViewHelper: VideoViewHelper? = null


    companion object {
        /**
         * The extra keys must match the ones read in initViews, and either value may be null. A
         * context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
         * only an activity can override its transition.
         */
        fun launch(context: Context, videoUrl: String?, cover: String?) {
            val intent = Intent(context, VideoViewerActivity::class.java)
            intent.putExtra("video_url", videoUrl)
            intent.putExtra("video_cover", cover)
            val isActivity = context is Activity
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            if (isActivity) {
                val actIn = R.anim.expand_vertical_entry
                val none = R.anim.hold
                (context as Activity).overridePendingTransition(
                    actIn,
                    none
                )
            }
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_video_viewer

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, Color.BLACK)
        videoUrl = intent.getStringExtra("video_url")
        videoCover = intent.getStringExtra("video_cover")
        initPlayer()
        findViewById<ImageView>(R.id.iv_back_video_viewer).run {
            setOnClickListener { this@VideoViewerActivity.finish() }
        }
    }

    /**
     * The helper is created, tied to this activity's lifecycle and initialized before it receives
     * the cover and the URL.
     */
    private fun initPlayer() {
        val videoView = findViewById<VideoView<*>>(R.id.vv_video_viewer)
        videoViewHelper = VideoViewHelper(videoView)
        videoViewHelper?.addLifeCyclerObserver(this)
        videoViewHelper?.initPlayer()
        videoViewHelper?.setVideoCover(videoCover)
        videoViewHelper?.setVideoData(videoUrl)
    }

    override fun finish() {
        super.finish()
        // Called right after super.finish so this exit animation replaces the default one for
        // every close that goes through finish, including the back icon.
        overridePendingTransition(R.anim.hold, R.anim.zoom_out_exit)
    }

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }


}
