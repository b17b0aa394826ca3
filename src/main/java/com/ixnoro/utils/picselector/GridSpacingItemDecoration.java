/*
 * Exposes the picture selector's grid spacing decoration under this package, passing the span
 * count, spacing and edge flag straight through.
 */
package com.ixnoro.utils.picselector;

/**
 * 网格列表的等距间隔；includeEdge 时四周也留出间隔（同图片选择库的 GridSpacingItemDecoration）
 */
public class GridSpacingItemDecoration extends com.luck.picture.lib.decoration.GridSpacingItemDecoration {

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
