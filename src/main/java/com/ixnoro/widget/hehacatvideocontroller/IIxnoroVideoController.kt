/*
 * Base control layer for the dueeeke video player. The constructor inflates the subclass layout
 * into this FrameLayout, attach stores the ControlWrapper, and getView hands the layer itself to
 * the player. Every state and progress callback is empty, so the layer never changes with
 * playback.
 */
package com.ixnoro.widget.hehacatvideocontroller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent

/**
 * The training player's own control layer (progress text, duration, previous/pause/next, quit,
 * explain and catalogue). The training screen looks its views up by id and wires them itself;
 * the layer stays on screen while the video plays.
 */
abstract class IIxnoroVideoController(context: Context) : FrameLayout(context), IControlComponent {

    protected var controlWrapper: ControlWrapper? = null

    init {
        // Runs in the base constructor before subclass properties are initialized, so layoutId
        // must return a constant.
        LayoutInflater.from(context).inflate(layoutId(), this, true)
    }

    protected abstract fun layoutId(): Int

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
