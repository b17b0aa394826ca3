/*
 * Wraps one VideoView and must be set up in order. Call initPlayer first, because the cover and
 * controller components exist only after it runs. Then call setVideoCover and setVideoData, and
 * use addLifeCyclerObserver to tie playback to a page.
 */
package com.ixnoro.utils.helper

import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.CompleteView
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videocontroller.component.PrepareView
import com.dueeeke.videocontroller.component.VodControlView
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.ixnoro.utils.ImageLoader

/**
 * Sets up a detail page's video view: a standard controller with a cover to tap, play controls,
 * completion and error views. Playback follows the page's lifecycle (paused with the page,
 * resumed with it, released when it is destroyed). The video starts when the user taps the cover.
 */
class VideoViewHelper(private val videoView: VideoView<*>) {

    /**
     * These components are created by initPlayer; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controller: StandardVideoController
    lateinit var prepareView: PrepareView
    lateinit var completeView: CompleteView
    lateinit var errorView: ErrorView
    lateinit var vodControlView: VodControlView
    lateinit var gestureView: GestureView

    fun getVideoView(): VideoView<*> = videoView

    fun initPlayer() {
        controller = StandardVideoController(videoView.context)
        // setClickStart makes a tap on the cover start playback.
        prepareView = PrepareView(videoView.context).apply { setClickStart() }
        completeView = CompleteView(videoView.context)
        errorView = ErrorView(videoView.context)
        vodControlView = VodControlView(videoView.context)
        gestureView = GestureView(videoView.context)
        controller.addControlComponent(prepareView)
        controller.addControlComponent(completeView)
        controller.addControlComponent(errorView)
        controller.addControlComponent(vodControlView)
        controller.addControlComponent(gestureView)
        // Turns on gesture control while the player is not in fullscreen.
        controller.setEnableInNormal(true)
        videoView.setVideoController(controller)
    }

    fun setVideoCover(url: String?) {
        // Does nothing if called before initPlayer. Loading is also skipped when PrepareView has
        // no thumb view.
        if (!::prepareView.isInitialized) return
        prepareView.findViewById<ImageView>(com.dueeeke.videocontroller.R.id.thumb)?.let {
            ImageLoader.load(it, url)
        }
    }

    /** A new address replaces the current one; the player goes back to its cover. */
    fun setVideoData(url: String?) {
        // A null or empty url is ignored, and the current video keeps playing.
        if (url.isNullOrEmpty()) return
        // Releasing first stops the old stream, so the new address opens from a clean state on the
        // next start.
        videoView.release()
        videoView.setUrl(url)
    }

    fun addLifeCyclerObserver(owner: LifecycleOwner) {
        // Each call adds another observer, so calling this twice for one owner pauses, resumes and
        // releases twice.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> videoView.pause()
                Lifecycle.Event.ON_RESUME -> videoView.resume()
                Lifecycle.Event.ON_DESTROY -> videoView.release()
                else -> {}
            }
        })
    }
}
