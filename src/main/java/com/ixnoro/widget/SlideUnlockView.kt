package com.ixnoro.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 滑动解锁条：按住左侧滑块向右拖，松手时拖过 UNLOCK_RATIO 即解锁（回调 true，滑块停在右端，
 * 直到 reset）；否则滑块回到左端并回调 false。
 */
class SlideUnlockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val UNLOCK_RATIO = 0.8f
    }

    private var listener: ((Boolean) -> Unit)? = null
    private var offset = 0f
    private var dragging = false
    private var unlocked = false
    private var downX = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setOnUnLockListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    /** 滑块回到左端，可再次解锁。 */
    fun reset() {
        offset = 0f
        unlocked = false
        dragging = false
        invalidate()
    }

    private fun thumbSize() = height.toFloat()

    private fun maxOffset() = (width - thumbSize()).coerceAtLeast(0f)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (unlocked) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (event.x > offset + thumbSize()) return false
                dragging = true
                downX = event.x - offset
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                offset = (event.x - downX).coerceIn(0f, maxOffset())
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                unlocked = maxOffset() > 0 && offset >= maxOffset() * UNLOCK_RATIO
                offset = if (unlocked) maxOffset() else 0f
                invalidate()
                listener?.invoke(unlocked)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        paint.color = Color.parseColor("#33000000")
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(offset + radius, radius, radius * 0.85f, paint)
    }
}
