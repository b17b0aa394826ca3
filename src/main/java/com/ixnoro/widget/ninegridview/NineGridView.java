/*
 * Shows up to nine thumbnails from a NineGridViewAdapter. setAdapter trims the list, picks rows
 * and columns, reuses or creates an ImageView per slot and loads each thumbnail; onMeasure then
 * sizes the cells and onLayout places them. One picture is sized by singleImageWidth and
 * singleImageRatio, while several use square cells a third of the available width. Taps go back to
 * the adapter with the tapped index.
 */
package com.ixnoro.widget.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnoro.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 最多九张图的网格：一张图按 singleImageWidth/singleImageRatio 显示，四张排成两列，其余排成三列
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_SIZE = 9;

    private int singleImageWidth;
    private float singleImageRatio = 1.0f;
    private int gridSpacing;
    private int columnCount;
    private int rowCount;
    private int gridWidth;
    private int gridHeight;
    /**
     * Views are cached by slot index and reused across setAdapter calls, so a slot keeps its
     * ImageView from earlier adapters.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    /**
     * Holds at most MAX_SIZE entries of the adapter's list, and is null while the view is hidden.
     */
    private List<ImageInfo> mImageInfo;
    private NineGridViewAdapter mAdapter;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        gridSpacing = (int) (3 * density);
        singleImageWidth = (int) (250 * density);
    }

    /**
     * These setters only store the value, which applies at the next measure pass.
     */
    public void setSingleImageWidth(int width) {
        this.singleImageWidth = width;
    }

    public void setSingleImageRatio(float ratio) {
        this.singleImageRatio = ratio;
    }

    public void setGridSpacing(int spacing) {
        this.gridSpacing = spacing;
    }

    public NineGridViewAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> imageInfo = adapter == null ? null : adapter.getImageInfo();
        removeAllViews();
        // A null adapter or an empty list hides the view and clears mImageInfo, so measure and
        // layout do nothing.
        if (imageInfo == null || imageInfo.isEmpty()) {
            setVisibility(GONE);
            mImageInfo = null;
            return;
        }
        setVisibility(VISIBLE);
        int count = Math.min(imageInfo.size(), MAX_SIZE);
        mImageInfo = imageInfo.subList(0, count);
        // Rows round up over three columns, so 5 pictures give 2 rows. Four pictures become 2 x 2,
        // and one or two pictures form one row.
        rowCount = count / 3 + (count % 3 == 0 ? 0 : 1);
        columnCount = 3;
        if (count == 4) {
            rowCount = 2;
            columnCount = 2;
        } else if (count < 3) {
            rowCount = 1;
            columnCount = count;
        }
        for (int i = 0; i < count; i++) {
            ImageView iv = getImageView(i);
            addView(iv, generateDefaultLayoutParams());
            ImageLoader.load(iv, mImageInfo.get(i).thumbnailUrl);
        }
        requestLayout();
    }

    private ImageView getImageView(final int position) {
        ImageView imageView;
        if (position < imageViews.size()) {
            imageView = imageViews.get(position);
        } else {
            imageView = mAdapter.generateImageView(getContext());
            imageViews.add(imageView);
        }
        // The click passes the slot index and the adapter's full list, not the trimmed mImageInfo.
        imageView.setOnClickListener(v -> mAdapter.onImageItemClick(getContext(), NineGridView.this, position, mAdapter.getImageInfo()));
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        if (mImageInfo != null && !mImageInfo.isEmpty()) {
            if (mImageInfo.size() == 1) {
                // Uses singleImageWidth unless it is not positive or is wider than the space; for
                // example, 750 px within 1000 px at ratio 1.5 gives 750 x 500.
                gridWidth = singleImageWidth > totalWidth || singleImageWidth <= 0 ? totalWidth : singleImageWidth;
                gridHeight = (int) (gridWidth / singleImageRatio);
            } else {
                // Always uses the three-column cell size, even for 2 x 2; for example, 1000 px
                // with spacing 9 gives 327.
                gridWidth = gridHeight = (totalWidth - gridSpacing * 2) / 3;
            }
            // The width shrinks to the columns used, so 4 pictures give 2 * 327 + 9 plus padding.
            width = gridWidth * columnCount + gridSpacing * (columnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mImageInfo == null) {
            return;
        }
        int childrenCount = Math.min(getChildCount(), mImageInfo.size());
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            int rowNum = i / columnCount;
            int columnNum = i % columnCount;
            int left = (gridWidth + gridSpacing) * columnNum + getPaddingLeft();
            int top = (gridHeight + gridSpacing) * rowNum + getPaddingTop();
            child.layout(left, top, left + gridWidth, top + gridHeight);
        }
    }
}
