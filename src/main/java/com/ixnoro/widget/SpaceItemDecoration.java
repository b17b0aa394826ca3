package com.ixnoro.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距：纵向列表两侧留 horizontalSpace、项与项之间留 verticalSpace；横向列表项与项之间留
 * horizontalSpace。includeEdge 时第一项之前也留出间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean horizontal = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.left = (position > 0 || includeEdge) ? horizontalSpace : 0;
            outRect.top = verticalSpace;
            outRect.bottom = verticalSpace;
        } else {
            outRect.top = (position > 0 || includeEdge) ? verticalSpace : 0;
            outRect.left = horizontalSpace;
            outRect.right = horizontalSpace;
        }
    }
}
