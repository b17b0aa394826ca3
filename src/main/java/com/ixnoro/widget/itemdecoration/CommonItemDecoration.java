/*
 * Adds solid dividers between the items of a RecyclerView laid out by a LinearLayoutManager.
 * getItemOffsets reserves mDividerWidth pixels after each item: below it when the list is
 * vertical, to its right when it is horizontal. onDraw then paints a rectangle into that gap,
 * inset by mSpace on the cross axis. Items of the four view types listed in the code are skipped
 * by both methods when the adapter is a BaseQuickAdapter. Any other layout manager gets no offsets
 * and no drawing. The two factories build a 1 dp divider in the group dividing-line color and a
 * transparent 10 dp spacer.
 */
package com.ixnoro.widget.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnoro.R;
import com.ixnoro.RunApplication;
import com.ixnoro.utils.DisplayUtils;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    //是否绘制列表头部分隔线
    private boolean mDrawFirst = true;
    private boolean mDrawLast = false;
    /**
     * Fallback thickness of 1 px, kept when the constructor receives zero or a negative width.
     */
    private int mDividerWidth = 1;
    private int mSpace = 0;
    /**
     * Reused for every drawn divider so that drawing allocates nothing per frame.
     */
    private Rect mRect = new Rect(0, 0, 0, 0);
    private Paint mPaint = new Paint();


    public CommonItemDecoration(@ColorInt int color, int dividerWidth, int space, boolean drawFirst, boolean drawLast) {
        if(dividerWidth > 0) mDividerWidth = dividerWidth;
        mSpace = space;
        mDrawFirst = drawFirst;
        mDrawLast = drawLast;

        // A FILL style means each divider is painted as a solid block in the given color. A
        // transparent color leaves only the gap.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(color);
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) return;

        // 允许itemView之间进行偏移, 用来在itemView间绘制分隔线
        int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if(adapter instanceof BaseQuickAdapter) {
            // A view being removed reports NO_POSITION (-1); it is given type 0 instead of asking
            // the adapter about position -1.
            int type = position == RecyclerView.NO_POSITION ? 0 : adapter.getItemViewType(position);
            // 跳过适配器的特殊视图类型
            if(type == 268436821 || type == 268436002 || type == 268436275 || type == 268435729) {
                return;
            }
        }

        // Worked example for width 2 and space 8: the first item gets (8,2,8,2) with drawFirst or
        // (8,0,8,2) without it, middle items get (8,0,8,2), and the last item gets (8,0,8,0)
        // unless drawLast is set. A one-item list only takes the first-item branch, so drawLast
        // has no effect there.
        if (orientation == LinearLayoutManager.VERTICAL) {
            // 垂直方向的offset都是bottom
            if (position == 0) {
                if(!mDrawFirst) {
                    outRect.set(mSpace, 0, mSpace, mDividerWidth);
                }else {
                    outRect.set(mSpace, mDividerWidth, mSpace, mDividerWidth);
                }
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                if(!mDrawLast){
                    outRect.set(mSpace, 0, mSpace, 0);
                }else {
                    outRect.set(mSpace, 0, mSpace, mDividerWidth);
                }
            } else {
                outRect.set(mSpace, 0, mSpace, mDividerWidth);
            }
        } else {
            // 水平方向的offset都是right
            if (position == 0) {
                if(!mDrawFirst) {
                    outRect.set(0, mSpace, mDividerWidth, mSpace);
                }else {
                    outRect.set(mDividerWidth, mSpace, mDividerWidth, mSpace);
                }
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                if(!mDrawLast){
                    outRect.set(0, mSpace, 0, mSpace);
                }else {
                    outRect.set(0, mSpace, mDividerWidth, mSpace);
                }
            } else {
                outRect.set(0, mSpace, mDividerWidth, mSpace);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) return;

        int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     * 绘制垂直方向上的分隔线
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Each divider spans the parent's inner width less mSpace on each side, matching the left
        // and right insets set in getItemOffsets.
        final int left = parent.getPaddingLeft() + mSpace;
        final int right = parent.getWidth() - parent.getPaddingRight() - mSpace;

        // 遍历绘制分隔线
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Uses the same type filter as getItemOffsets, so skipped items get neither space nor
            // paint.
            RecyclerView.Adapter adapter = parent.getAdapter();
            if(adapter instanceof BaseQuickAdapter) {
                int position = parent.getChildAdapterPosition(parent.getChildAt(i));
                int type = position == RecyclerView.NO_POSITION ? 0 : adapter.getItemViewType(position);
                if(type == 268436821 || type == 268436002 || type == 268436275 || type == 268435729) {
                    continue;
                }
            }

            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin, which puts the rectangle inside the gap
            // reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerWidth; //分隔线高度
            mRect.set(left, top, right, bottom);
            c.drawRect(mRect, mPaint);
        }
    }

    /**
     * 绘制水平方向上的分隔线
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Spans the parent's inner height less mSpace at the top and bottom.
        final int top = parent.getPaddingTop() + mSpace;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - mSpace;

        // 遍历绘制分隔线
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if(adapter instanceof BaseQuickAdapter) {
                int position = parent.getChildAdapterPosition(parent.getChildAt(i));
                int type = position == RecyclerView.NO_POSITION ? 0 : adapter.getItemViewType(position);
                if(type == 268436821 || type == 268436002 || type == 268436275 || type == 268435729) {
                    continue;
                }
            }

            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's right margin, inside the reserved horizontal gap.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerWidth;  //分隔线宽度
            mRect.set(left, top, right, bottom);
            c.drawRect(mRect, mPaint);
        }
    }

    /**
     * Uses a 1 dp divider in the group dividing-line color with no inset and no divider before the
     * first or after the last item. The name does not restrict the orientation; onDraw follows the
     * layout manager.
     */
    public static CommonItemDecoration createVertical() {
        return new CommonItemDecoration(
                ContextCompat.getColor(RunApplication.getContext(), R.color.group_dividing_line),
                DisplayUtils.dp2px(1.0F),
                0,
                false,
                false
        );
    }

    /**
     * The transparent paint makes this a pure 10 dp gap; the dimension is truncated to whole
     * pixels.
     */
    public static CommonItemDecoration createHorizontalWithSpace(){
        return new CommonItemDecoration(Color.TRANSPARENT,
                (int)RunApplication.getContext().getResources().getDimension(R.dimen.dp_10),
                0, false, false);

    }
}
