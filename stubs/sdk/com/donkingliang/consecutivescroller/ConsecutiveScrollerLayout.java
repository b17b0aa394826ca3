// Stand-in for ConsecutiveScroller (not served): a vertical stack of children scrolled as one (drag,
// fling); a child that can still scroll in the drag direction (e.g. a full-height list) gets the drag
// first. Children marked sticky (layout_isSticky, or LayoutParams.isSticky) stay under the sticky
// offset once scrolled past.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

public class ConsecutiveScrollerLayout extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public boolean isSticky;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            isSticky = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "layout_isSticky", false);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private final OverScroller mScroller;
    private final int mTouchSlop, mMinFling, mMaxFling;
    private VelocityTracker mVelocity;
    private float mDownY, mLastY;
    private boolean mDragging;
    private int mState = SCROLL_STATE_IDLE;
    private int mStickyOffset;
    private int mContentHeight;
    private OnScrollChangeListener mListener;

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        setVerticalScrollBarEnabled(false);
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    public void setStickyOffset(int offset) {
        mStickyOffset = offset;
        updateSticky();
    }

    public int getStickyOffset() {
        return mStickyOffset;
    }

    /** Whether the child is held under the sticky offset right now. */
    public boolean theChildIsStick(View child) {
        return child != null && child.getParent() == this && child.getTranslationY() > 0;
    }

    public void scrollToChild(View child) {
        scrollToChildWithOffset(child, 0);
    }

    /** Scrolls so that the child's top is offset px below this layout's top. */
    public void scrollToChildWithOffset(View child, int offset) {
        View direct = directChild(child);
        if (direct == null) return;
        int top = direct.getTop() + offsetInside(child, direct);
        mScroller.abortAnimation();
        scrollTo(0, top - offset);
    }

    /** Re-measures after the children changed size. */
    public void checkLayoutChange() {
        requestLayout();
    }

    private View directChild(View v) {
        while (v != null && v.getParent() != this) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    private static int offsetInside(View v, View ancestor) {
        int y = 0;
        while (v != ancestor && v != null) {
            y += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return y;
    }

    private int maxScroll() {
        return Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(maxScroll(), y)));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 : getScrollY() < maxScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky();
        if (mListener != null) mListener.onScrollChange(this, t, oldt, mState);
    }

    private void updateSticky() {
        int line = getScrollY() + mStickyOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (((LayoutParams) c.getLayoutParams()).isSticky) {
                // Every sticky child that has passed the line is held at that same line, so later
                // ones are drawn over earlier ones; by default the library instead lets the next
                // sticky child push the one above it out.
                c.setTranslationY(Math.max(0, line - c.getTop()));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int inner = height - getPaddingTop() - getPaddingBottom();
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int ws = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int hs = lp.height == LayoutParams.MATCH_PARENT && inner > 0
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, inner - lp.topMargin - lp.bottomMargin - stickyHeightAbove(i)), MeasureSpec.EXACTLY)
                    : lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            c.measure(ws, hs);
            total += c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        mContentHeight = total;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = total + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    /** Room that sticky children above index take once stuck, so a full-height child fits below them. */
    private int stickyHeightAbove(int index) {
        int h = mStickyOffset;
        for (int i = 0; i < index; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() != GONE && ((LayoutParams) c.getLayoutParams()).isSticky) h = mStickyOffset + c.getMeasuredHeight();
        }
        return h;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            y += lp.topMargin;
            int x = getPaddingLeft() + lp.leftMargin;
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            y += c.getMeasuredHeight() + lp.bottomMargin;
        }
        scrollTo(0, getScrollY());
        updateSticky();
    }

    private View childUnder(float y) {
        float contentY = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            if (c.getVisibility() == VISIBLE && contentY >= c.getTop() + c.getTranslationY() && contentY < c.getBottom() + c.getTranslationY()) return c;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    mDragging = true;
                }
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    int direction = dy < 0 ? 1 : -1;
                    View child = childUnder(mDownY);
                    // Scrolling on: this layout first; scrolling back: the touched child first.
                    boolean childFirst = direction < 0 && child != null && child.canScrollVertically(-1);
                    if (!childFirst && canScrollVertically(direction)) {
                        mDragging = true;
                        mLastY = ev.getY();
                        setState(SCROLL_STATE_TOUCH_SCROLL);
                    }
                }
                trackVelocity(ev, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev, ev.getActionMasked() == MotionEvent.ACTION_DOWN);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    setState(SCROLL_STATE_TOUCH_SCROLL);
                }
                if (mDragging) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    scrollBy(0, (int) (mLastY - ev.getY()));
                }
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && mVelocity != null) {
                    mVelocity.computeCurrentVelocity(1000, mMaxFling);
                    int v = (int) -mVelocity.getYVelocity();
                    if (Math.abs(v) > mMinFling) {
                        setState(SCROLL_STATE_SETTLING);
                        // The fling only moves this layout's own scroll offset, bounded by
                        // maxScroll(), and never carries into a scrollable child; in the library,
                        // a drag or fling continues through such a child's content as one scroll.
                        mScroller.fling(0, getScrollY(), 0, v, 0, 0, 0, maxScroll());
                        postInvalidateOnAnimation();
                    } else {
                        setState(SCROLL_STATE_IDLE);
                    }
                }
                mDragging = false;
                if (mVelocity != null) {
                    mVelocity.recycle();
                    mVelocity = null;
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        else if (reset) mVelocity.clear();
        mVelocity.addMovement(ev);
    }

    private void setState(int state) {
        if (mState == state) return;
        mState = state;
        if (mListener != null) mListener.onScrollChange(this, getScrollY(), getScrollY(), state);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mState == SCROLL_STATE_SETTLING) {
            setState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
