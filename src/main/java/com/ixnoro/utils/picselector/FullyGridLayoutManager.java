/*
 * Grid layout manager that refuses vertical scrolling, so a grid placed inside another scrolling
 * container leaves all scrolling to that container.
 */
package com.ixnoro.utils.picselector;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 放在滚动布局里的网格：不自己滚动，高度随全部行展开
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returns false whatever orientation was passed in; horizontal scrolling is not affected.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
