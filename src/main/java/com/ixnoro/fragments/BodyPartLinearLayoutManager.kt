/*
 * Vertical-default linear layout manager whose list cannot scroll vertically by itself.
 */
package com.ixnoro.fragments

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

class BodyPartLinearLayoutManager(activity: FragmentActivity?) : LinearLayoutManager(activity){
    /**
     * Returning false stops vertical scroll, so content beyond the viewport stays unreachable.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
