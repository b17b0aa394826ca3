/*
 * Turns dp gaps into item offsets for a GridLayoutManager list. Every item gets the same
 * left-plus-right total, so all columns are equally wide while inner gaps and outer edges keep
 * their sizes. The first and last rows get the vertical edge padding in place of the row gap.
 */
package com.ixnoro.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格等宽间距（单位 dp）：列与列之间 gapHorizontal、行与行之间 gapVertical，
 * 左右两边留 sectionEdgeHPadding，首行上方与末行下方留 sectionEdgeVPadding，每格宽度相同
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final float gapHorizontalDp;
    private final float gapVerticalDp;
    private final float sectionEdgeHPaddingDp;
    private final float sectionEdgeVPaddingDp;

    public GridSectionAverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp,
                                               float sectionEdgeHPaddingDp, float sectionEdgeVPaddingDp) {
        this.gapHorizontalDp = gapHorizontalDp;
        this.gapVerticalDp = gapVerticalDp;
        this.sectionEdgeHPaddingDp = sectionEdgeHPaddingDp;
        this.sectionEdgeVPaddingDp = sectionEdgeVPaddingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        // Each value is scaled by the screen density and truncated to whole pixels.
        int gapH = (int) (gapHorizontalDp * density);
        int gapV = (int) (gapVerticalDp * density);
        int edgeH = (int) (sectionEdgeHPaddingDp * density);
        int edgeV = (int) (sectionEdgeVPaddingDp * density);
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Column is position % spanCount, so each item counts as exactly one span.
        int column = position % spanCount;
        // 每格分到的左右间距之和相同：(2 * edgeH + (spanCount - 1) * gapH) / spanCount
        int eachWidth = (2 * edgeH + (spanCount - 1) * gapH) / spanCount;
        // Example: spanCount 3, edgeH 16 and gapH 8 give eachWidth 16; the columns get left/right
        // 16/0, 8/8 and 0/16, so neighbours sum to 8 and both outer edges stay 16.
        outRect.left = edgeH + column * (gapH - eachWidth);
        outRect.right = eachWidth - outRect.left;
        outRect.top = position < spanCount ? edgeV : gapV;
        // Start index of the last row: 7 items in 3 spans give 6, and 6 items give 3.
        int lastRowStart = count - (count % spanCount == 0 ? spanCount : count % spanCount);
        outRect.bottom = position >= lastRowStart ? edgeV : 0;
    }
}
