/*
 * A video view whose height follows its width and an aspect ratio. The ratio comes either from the
 * first attribute of the RatioVideoView styleable, written as "w:h" or as a plain number, or from
 * setRatio. onMeasure turns the ratio into an exact height before passing measurement to the
 * parent class. A ratio of zero keeps the height that the parent offers.
 */
package com.ixnoro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.ixnoro.R

/**
 * 宽高比因子的 VideoView
 */
class RatioVideoView : VideoView<AbstractPlayer> {

    /**
     * Width divided by height; 0 means no ratio is set.
     */
    private var mRatio = 0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioVideoView)
        val ratio = typedArray.getString(0)
        if (!ratio.isNullOrBlank()) {
            try {
                val ratioFloat: Float
                if (ratio.contains(":")) {
                    val split = ratio.split(":")
                    // For "16:9" the ratio is about 1.78, so a width of 360 px later gives a
                    // height of 202 px. Text such as "16:" or "a:b" throws, and the catch leaves
                    // the ratio at 0.
                    ratioFloat = split[0].toFloat() / split[1].toFloat()
                } else {
                    ratioFloat = ratio.toFloat()
                }
                mRatio = ratioFloat
            } catch (e: Exception) {
                // ignore
            }
        }
        typedArray.recycle()
    }

    fun setRatio(ratio: Float) {
        mRatio = ratio
        requestLayout()
        postInvalidate()
    }

    /**
     * Without layout params, new FrameLayout params get a MATCH_PARENT height; otherwise only the
     * width changes.
     */
    fun setWidth(width: Int) {
        var params: ViewGroup.LayoutParams? = layoutParams
        if (params == null) {
            params = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            params.width = width
        }
        layoutParams = params
        requestLayout()
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec's mode is ignored, so an UNSPECIFIED spec of size 0 gives a height of 0
        // when a ratio is set.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = if (mRatio == 0f) {
            // If aspect ratio is 0, assume you want the view to fill its parent
            View.MeasureSpec.getSize(heightMeasureSpec)
        } else {
            // If aspect ratio is not 0, calculate the height based on the desired aspect ratio and width
            (width / mRatio).toInt()
        }
        // EXACTLY makes the parent class use this height, whatever mode the original height spec
        // had.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
