/*
 * Item decoration that sets each item's offsets from its span index, so every column of a
 * staggered grid gets equal side gaps. Views not laid out by a staggered grid manager are left
 * untouched.
 */
package com.framwork.utils.helper.recyleview.divider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps of spacePx between the columns of a staggered grid, at its outer edges and below each
 * item. Full-span items (headers, footers) get no gap.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int space;

    public StaggeredDividerItemDecoration(Context context, int spanCount, int spacePx) {
        this.spanCount = spanCount;
        this.space = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Other layout params mean another layout manager, so no offset is set for this view.
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // With 2 columns and a space of 20, column 0 gets left 20 and right 10, and column 1 gets
        // left 10 and right 20. Both columns lose 30 pixels and the middle gap is 10 + 10 = 20.
        int column = lp.getSpanIndex();
        // Each column gives up the same width: space at both outer edges, space between columns.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // The top is 0 and the bottom is space, so there is no gap above the first row and there
        // is a gap below the last row.
        outRect.top = 0;
        outRect.bottom = space;
    }
}
