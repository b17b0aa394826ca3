/*
 * A ProgressBar used as a player control component. attach stores the ControlWrapper. Play state
 * changes either reset the bar or ask the wrapper to start progress updates. setProgress turns the
 * position and buffered values into the bar's primary and secondary progress. attach must run
 * before the playing state or setProgress arrives, because both use the wrapper with !!.
 */
package com.ixnoro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ProgressBar
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent

/**
 * 仅保留「进度条」的组件
 * 继承 ProgressBar 后无需再额外 setContentView，内部 View 树即自身
 */
class VideoProgressBar : ProgressBar, IControlComponent {

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    protected var mControlWrapper: ControlWrapper? = null

    /* ---------- IControlComponent ---------- */

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        // 什么都不做，因为只保留进度条
    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            // 空闲、播放完成
            0,
            5 -> {
                // 重置进度
                progress = 0
                secondaryProgress = 0
            }
            // 播放中
            3 -> {
                mControlWrapper!!.startProgress()
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        // 什么都不做，因为只保留进度条
    }

    override fun setProgress(duration: Int, position: Int) {
        if (duration > 0) {
            // 根据进度计算百分比
            progress = (position * 1.0 / duration * max).toInt()
        }
        // 缓存进度
        val bufferPercentage = mControlWrapper!!.bufferedPercentage
        // At 95 percent or more the buffer bar is filled to max. Below that, the percentage is
        // multiplied by 10, so 40 gives 400.
        if (bufferPercentage >= 95) {
            secondaryProgress = max
        } else {
            secondaryProgress = bufferPercentage * 10
        }
    }

    override fun onLockStateChanged(isLocked: Boolean) {
        // 什么都不做，因为只保留进度条
    }
}
