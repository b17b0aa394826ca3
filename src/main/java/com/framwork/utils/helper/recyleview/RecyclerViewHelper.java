/*
 * Four one-call setups that give a RecyclerView a layout manager and then the adapter: a vertical
 * list, a horizontal list, a grid and a vertical staggered grid. Each one passes the same null
 * check first. The layout manager is set before the adapter on every path.
 */
package com.framwork.utils.helper.recyleview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Gives a RecyclerView its layout manager and adapter. A missing view is left alone.
 */
public class RecyclerViewHelper {

    /** Vertical list. */
    public static void initRecyclerViewV(Context context, RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        if (recyclerView == null) {
            return;
        }
        // reverseLayout is false, so the first item sits at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /** Horizontal list. */
    public static void initRecyclerViewH(Context context, RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        if (recyclerView == null) {
            return;
        }
        // The same unreversed list, scrolling sideways, so the first item starts at the start
        // edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /** Grid of spanCount columns. */
    public static void initRecyclerViewG(Context context, RecyclerView recyclerView, RecyclerView.Adapter<?> adapter,
                                         int spanCount) {
        if (recyclerView == null) {
            return;
        }
        // GridLayoutManager defaults to vertical orientation, so spanCount is the number of
        // columns. A spanCount below 1 makes the constructor throw.
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.setAdapter(adapter);
    }

    /** Vertical staggered grid of spanCount columns. */
    public static void initRecyclerViewSV(Context context, RecyclerView recyclerView, RecyclerView.Adapter<?> adapter,
                                          int spanCount) {
        if (recyclerView == null) {
            return;
        }
        // spanCount is the number of columns here too. Items keep their own heights, so the
        // columns can end at different lengths.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }
}
