/*
 * Draws a semicircular gauge of SEGMENTS arcs and colors the first deep arcs dark. setDeepArray
 * clamps the value and redraws, and onDraw derives the stroke, radius and centre from the view
 * size every time.
 */
package com.ixnoro.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 半圆仪表：上半圆分成 SEGMENTS 格，前 deep 格用深色画，其余用浅色。
 */
class halfCycleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val SEGMENTS = 10
        private const val GAP_DEGREES = 2f
    }

    private var deep = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
    }
    private val oval = RectF()

    /**
     * 深色格数，超出 0..SEGMENTS 的部分按端点算。
     */
    fun setDeepArray(deep: Float) {
        this.deep = deep.coerceIn(0f, SEGMENTS.toFloat())
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = height / 6f
        paint.strokeWidth = stroke
        // The radius fits half the width and the full height, less half a stroke; for example,
        // 300x120 gives stroke 20 and radius min(150, 120) - 10 = 110.
        val radius = minOf(width / 2f, height.toFloat()) - stroke / 2
        if (radius <= 0) return
        val cx = width / 2f
        val cy = height - stroke / 2
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        val sweep = 180f / SEGMENTS
        for (i in 0 until SEGMENTS) {
            // deep is a float, so 3.5 darkens arcs 0 to 3.
            paint.color = if (i < deep) Color.parseColor("#F6AA22") else Color.parseColor("#EEEEEE")
            // 180 degrees is the left end; each 18-degree slot is drawn 16 degrees wide and
            // shifted one degree, which leaves a 2-degree gap.
            canvas.drawArc(oval, 180f + i * sweep + GAP_DEGREES / 2, sweep - GAP_DEGREES, false, paint)
        }
    }
}
