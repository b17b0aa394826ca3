/*
 * Pull-to-refresh container that stops intercepting a gesture once it turns horizontal, so
 * horizontally scrolling children keep receiving it. ACTION_DOWN records the start point and
 * clears the flag, each move is measured from that point, and up or cancel clears the flag again.
 */
package com.ixnoro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 下拉刷新：横向拖动时不拦截，交给里面的 ViewPager / 横向列表
 */
class VpSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var dragHorizontally = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                dragHorizontally = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragHorizontally) {
                    return false
                }
                val dx = Math.abs(ev.x - startX)
                val dy = Math.abs(ev.y - startY)
                // Horizontal wins only when dx passes the touch slop and also exceeds dy. For
                // example, with a slop of 16 px, dx 30 and dy 10 set the flag, and every later
                // move of the gesture returns false without reaching the parent's logic.
                if (dx > touchSlop && dx > dy) {
                    dragHorizontally = true
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragHorizontally = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
