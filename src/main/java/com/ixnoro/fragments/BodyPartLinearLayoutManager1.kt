/*
 * Same non-scrolling linear layout manager as the other one, under another name.
 */
package com.ixnoro.fragments

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

class BodyPartLinearLayoutManager1(activity: FragmentActivity?) : LinearLayoutManager(activity){
    /**
     * Always false, so the RecyclerView never scrolls vertically through this manager.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
