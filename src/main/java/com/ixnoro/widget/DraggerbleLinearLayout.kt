/*
 * LinearLayout that takes every ACTION_MOVE away from its children, so drags go to this layout's
 * own touch handling while down, up and tap events reach children as usual.
 */
package com.ixnoro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * 拦截 ACTION_MOVE 事件，不再传递给子 View。
 * */
class DraggerbleLinearLayout : LinearLayout {

    constructor(context: Context, attr: AttributeSet) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : this(context, attr, defStyleAttr, 0)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attr, defStyleAttr, defStyleRes)


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true sends ACTION_CANCEL to the child that had the gesture; a null event falls
        // back to super.
        return if (ev?.action == MotionEvent.ACTION_MOVE) {
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }


}
