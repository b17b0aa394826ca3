/*
 * Pads every item by space on all four sides. Two neighbouring items therefore sit 2 × space
 * apart, while the outer edges get a single space; for example, space 8 gives 16 px between items
 * and 8 px at the edges.
 */
package com.ixnoro.utils.picselector

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves the same gap, in pixels, on every side of each item of a RecyclerView.
 */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.right = space
        outRect.top = space
        outRect.bottom = space
    }
}
