/*
 * Reports the soft keyboard opening and closing for an activity by checking each global layout
 * pass of its window's decor view. The constructor registers the listener, so callbacks set later
 * fire from the next layout on. The last measured gap below the visible frame is kept, so passes
 * with an unchanged gap fire nothing.
 */
package com.ixnoro.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class SoftKeyBoardHelper(activity: Activity) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private var softKeyBoardHeightInPx: Int = 0

    //根布局
    private val activityRootView: View = activity.window.decorView
    //键盘展开时候的监听器
    private var softKeyBoardOpenBlock:((Int)->Unit)? = null

    //键盘收起时候的监听器
    private var softKeyBoardCloseBlock: (() -> Unit)? = null

    init {
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setKeyBoardOpenListener(block: (Int) -> Unit) {
        this.softKeyBoardOpenBlock = block
    }

    fun setKeyBoardCloseListener(block: () -> Unit) {
        this.softKeyBoardCloseBlock = block
    }

    override fun onGlobalLayout() {
        val r = Rect()
        //r will be populated with the coordinates of your view that area still visible.
        activityRootView.getWindowVisibleDisplayFrame(r)

        val height = activityRootView.rootView.height
        val heightDiff = height - r.bottom
        //如果两次高度一致则不处理
        if (softKeyBoardHeightInPx == heightDiff) return
        // Open means the gap exceeds a third of the root height: a root of 2400 with a visible
        // bottom of 1500 gives 900 > 800, so the open callback gets 900.
        if(heightDiff > height / 3){
            softKeyBoardOpenBlock?.invoke(heightDiff)
        }else{
            softKeyBoardCloseBlock?.invoke()
        }
        //将不一致的设置成当前的软键盘的高度
        softKeyBoardHeightInPx = heightDiff
    }
}
