// Stand-in for the WheelView library (not served): a vertical wheel drawn as rows of text; dragging
// scrolls it and it snaps to the nearest row on release, a tap on a row selects that row; the listener
// hears the settled index.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    public enum DividerType { FILL, WRAP, CIRCLE }

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private int mCurrentItem;
    private float mOffset; // px dragged; positive = content moved down
    private float mLastY, mDownY;
    private boolean mDragged;
    private int mVisibleCount = 7;
    private float mTextSize;
    private float mLineSpacingMultiplier = 1.6f;
    private int mTextColorCenter = 0xff2a2a2a;
    private int mTextColorOut = 0xffa8a8a8;
    private int mDividerColor = 0xffd5d5d5;
    private DividerType mDividerType = DividerType.FILL;
    private boolean mCyclic;
    private boolean mAlphaGradient;
    private String mLabel;
    private boolean mCenterLabel = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = 20 * context.getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = clampIndex(mCurrentItem);
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() { return mAdapter; }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) { mListener = listener; }

    public void setCurrentItem(int currentItem) {
        mCurrentItem = clampIndex(currentItem);
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() { return mCurrentItem; }

    public int getItemsCount() { return mAdapter == null ? 0 : mAdapter.getItemsCount(); }

    public void setItemsVisibleCount(int count) {
        if (count % 2 == 0) count += 1;
        mVisibleCount = Math.max(3, count);
        requestLayout();
    }

    /** Size in sp. */
    public final void setTextSize(float size) {
        if (size > 0) {
            mTextSize = size * getResources().getDisplayMetrics().scaledDensity;
            requestLayout();
        }
    }

    public void setLineSpacingMultiplier(float m) {
        if (m > 0) {
            mLineSpacingMultiplier = m;
            requestLayout();
        }
    }

    public void setTextColorCenter(int color) { mTextColorCenter = color; invalidate(); }
    public void setTextColorOut(int color) { mTextColorOut = color; invalidate(); }
    public void setDividerColor(int color) { mDividerColor = color; invalidate(); }
    public void setDividerType(DividerType type) { mDividerType = type; invalidate(); }
    public final void setCyclic(boolean cyclic) { mCyclic = cyclic; }
    public void setAlphaGradient(boolean alphaGradient) { mAlphaGradient = alphaGradient; }
    public void setLabel(String label) { mLabel = label; }
    public void isCenterLabel(boolean centerLabel) { mCenterLabel = centerLabel; }

    private int clampIndex(int index) {
        int n = getItemsCount();
        if (n == 0) return 0;
        if (mCyclic) return ((index % n) + n) % n;
        return Math.max(0, Math.min(n - 1, index));
    }

    private float itemHeight() {
        return mTextSize * mLineSpacingMultiplier;
    }

    /** The text of an item: IPickerViewData text, two-digit numbers, else toString. */
    public static String getContentText(Object item) {
        if (item == null) return "";
        if (item instanceof IPickerViewData) return ((IPickerViewData) item).getPickerViewText();
        if (item instanceof Integer) return String.format(java.util.Locale.ROOT, "%02d", (Integer) item);
        return item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) Math.ceil(itemHeight() * mVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = getItemsCount();
        float ih = itemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mDividerColor);
        float left = 0, right = getWidth();
        if (mDividerType == DividerType.WRAP) {
            left = getWidth() / 4f;
            right = getWidth() * 3 / 4f;
        }
        if (mDividerType == DividerType.CIRCLE) {
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, centerY, ih / 2, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            canvas.drawLine(left, centerY - ih / 2, right, centerY - ih / 2, mPaint);
            canvas.drawLine(left, centerY + ih / 2, right, centerY + ih / 2, mPaint);
        }
        if (n == 0) return;
        int half = mVisibleCount / 2 + 1;
        int shift = (int) Math.floor(mOffset / ih);
        float rest = mOffset - shift * ih;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem - shift + i;
            if (mCyclic) index = ((index % n) + n) % n;
            else if (index < 0 || index >= n) continue;
            float rowCenter = centerY + i * ih + rest;
            boolean center = Math.abs(rowCenter - centerY) < ih / 2;
            String text = getContentText(mAdapter.getItem(index));
            if (mLabel != null && (!mCenterLabel || center)) text += mLabel;
            mPaint.setColor(center ? mTextColorCenter : mTextColorOut);
            if (mAlphaGradient && !center) {
                float f = 1f - Math.min(1f, Math.abs(rowCenter - centerY) / (getHeight() / 2f));
                mPaint.setAlpha((int) (255 * Math.max(0.2f, f)));
            }
            mPaint.getTextBounds(text, 0, text.length(), mBounds);
            canvas.drawText(text, cx, rowCenter - mBounds.exactCenterY(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) return super.onTouchEvent(event);
        float ih = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = mDownY = event.getY();
                mDragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                if (Math.abs(event.getY() - mDownY) > ih / 4) mDragged = true;
                mOffset += dy;
                if (!mCyclic) {
                    float max = mCurrentItem * ih, min = -(getItemsCount() - 1 - mCurrentItem) * ih;
                    mOffset = Math.max(min, Math.min(max, mOffset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps;
                // On release this stub jumps straight to the nearest row, with no fling or easing,
                // unlike the library's WheelView, which keeps scrolling with the fling's speed and
                // then glides into the row.
                if (mDragged) {
                    steps = Math.round(-mOffset / ih);
                } else {
                    steps = Math.round((event.getY() - getHeight() / 2f) / ih);
                }
                mOffset = 0;
                select(mCurrentItem + steps);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int index) {
        mCurrentItem = clampIndex(index);
        invalidate();
        // The listener is called at once, on the same thread, every time a row is chosen; the
        // library's WheelView instead posts the call to run a moment later, once the wheel has
        // stopped.
        if (mListener != null) mListener.onItemSelected(mCurrentItem);
    }
}
