package com.ixnoro.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 长按结束按钮：按住时外圈进度走满 LONG_PRESS_MS 毫秒即回调 longClickFinish；
 * 未走满就松手算单击，回调 singleClickFinish。
 */
class LongClickView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface MyClickListener {
        fun longClickFinish()
        fun singleClickFinish()
    }

    companion object {
        private const val LONG_PRESS_MS = 1500L
    }

    private var listener: MyClickListener? = null
    private var downTime = 0L
    private var pressing = false
    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    private val ticker = object : Runnable {
        override fun run() {
            if (!pressing) return
            progress = ((SystemClock.uptimeMillis() - downTime).toFloat() / LONG_PRESS_MS).coerceAtMost(1f)
            invalidate()
            if (progress >= 1f) {
                pressing = false
                progress = 0f
                invalidate()
                listener?.longClickFinish()
            } else {
                postDelayed(this, 16)
            }
        }
    }

    fun setMyClickListener(listener: MyClickListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = SystemClock.uptimeMillis()
                pressing = true
                post(ticker)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (pressing) {
                    pressing = false
                    progress = 0f
                    removeCallbacks(ticker)
                    invalidate()
                    if (event.action == MotionEvent.ACTION_UP) listener?.singleClickFinish()
                }
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = minOf(width, height) / 12f
        val radius = minOf(width, height) / 2f - stroke
        if (radius <= 0) return
        val cx = width / 2f
        val cy = height / 2f
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#FF5A5A")
        canvas.drawCircle(cx, cy, radius, paint)
        if (progress > 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = stroke
            paint.color = Color.parseColor("#F6AA22")
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
            canvas.drawArc(oval, -90f, 360f * progress, false, paint)
        }
    }
}
