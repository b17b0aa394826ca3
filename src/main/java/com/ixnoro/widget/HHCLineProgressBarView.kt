/*
 * Draws a horizontal bar as two rounded rectangles: a full-width track and a fill whose width is
 * the progress share of the view width. Colors, corner radius and starting progress come from XML
 * attributes. setProgress clamps the value to 0..100 and redraws. animateProgress drives
 * setProgress frame by frame from the current value to a target.
 */
package com.ixnoro.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.ixnoro.R

class HHCLineProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress: Float = 0f
    private var progressColor: Int = Color.BLUE
    private var backgroundColor: Int = Color.LTGRAY
    /**
     * Corner radius in pixels: getDimension converts an XML value to pixels, and the 20f fallback
     * is also raw pixels, not dp.
     */
    private var cornerRadius: Float = 20f

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineProgressBarView, 0, 0)
        
        progress = typedArray.getFloat(R.styleable.LineProgressBarView_progress, 0f)
        progressColor = typedArray.getColor(R.styleable.LineProgressBarView_progressColor, Color.BLUE)
        backgroundColor = typedArray.getColor(R.styleable.LineProgressBarView_backgroundColor, Color.LTGRAY)
        cornerRadius = typedArray.getDimension(R.styleable.LineProgressBarView_cornerRadius, 20f)

        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw background
        val backgroundRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        backgroundPaint.color = backgroundColor
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)

        // Draw progress
        val progressWidth = (progress / 100) * width
        // Fill width scales linearly with the 0..100 progress. For example, progress 40 on a 500
        // px wide view gives 0.4 * 500 = 200 px, drawn over the track with the same corner radius.
        val progressRect = RectF(0f, 0f, progressWidth, height.toFloat())
        progressPaint.color = progressColor
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
    }

    fun setProgress(value: Float) {
        // Clamping here covers both direct calls and every animator frame; the value read from XML
        // in init is stored as given.
        progress = value.coerceIn(0f, 100f)
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressColor = color
        invalidate()
    }

    fun animateProgress(targetProgress: Float, duration: Long = 1000) {
        // The animation starts from the current progress, so a later call continues from wherever
        // the bar is. Each frame goes through setProgress, which clamps an out-of-range target and
        // invalidates.
        ValueAnimator.ofFloat(progress, targetProgress).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animator ->
                setProgress(animator.animatedValue as Float)
            }
            start()
        }
    }
}
