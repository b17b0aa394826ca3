package com.ixnoro.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Horizontal progress bar that moves to a new value with an animation (AI coach steps).
 */
class AnimationProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    private var animationDuration = 1000L

    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
    }

    /**
     * Animates from the current value to [progress] out of [max] (same order as ProgressBarView.setProgress).
     */
    fun setProgress(max: Int, progress: Int) {
        this.max = max
        ObjectAnimator.ofInt(this, "progress", getProgress(), progress).setDuration(animationDuration).start()
    }
}
