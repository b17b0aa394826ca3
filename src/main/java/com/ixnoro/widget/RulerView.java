package com.ixnoro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnoro.R;

/**
 * 横向刻度尺：左右拖动选择 [min, max] 内的整数，中间指针处为当前值。
 * 属性 ruler_min / ruler_max / ruler_value（默认 0 / 100 / 50）。
 */
public class RulerView extends View {

    public interface OnNumSelectListener {
        void onNumSelect(int num);
    }

    private int mMin;
    private int mMax;
    private int mValue;
    private final float mGap;
    private float mDownX;
    private int mDownValue;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnNumSelectListener mListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        mMin = a.getInt(R.styleable.RulerView_ruler_min, 0);
        mMax = Math.max(mMin, a.getInt(R.styleable.RulerView_ruler_max, 100));
        mValue = clamp(a.getInt(R.styleable.RulerView_ruler_value, (mMin + mMax) / 2));
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        mGap = 10 * density;
        mLinePaint.setColor(Color.parseColor("#CCCCCC"));
        mLinePaint.setStrokeWidth(density);
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPointerPaint.setColor(Color.parseColor("#FF6A3C"));
        mPointerPaint.setStrokeWidth(2 * density);
    }

    public void setOnNumSelectListener(OnNumSelectListener listener) {
        mListener = listener;
    }

    /**
     * 当前选中的值
     */
    public int getBodyWeight() {
        return mValue;
    }

    public void setBodyWeight(int value) {
        select(value);
    }

    private int clamp(int value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    /**
     * 选中一个值，值变化时通知监听
     */
    protected void select(int value) {
        int v = clamp(value);
        if (v == mValue) {
            return;
        }
        mValue = v;
        invalidate();
        onValueChanged(v);
    }

    protected void onValueChanged(int value) {
        if (mListener != null) {
            mListener.onNumSelect(value);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        float h = getHeight();
        int half = (int) (center / mGap) + 1;
        for (int v = mValue - half; v <= mValue + half; v++) {
            if (v < mMin || v > mMax) {
                continue;
            }
            float x = center + (v - mValue) * mGap;
            float len = v % 10 == 0 ? h * 0.45f : (v % 5 == 0 ? h * 0.3f : h * 0.2f);
            canvas.drawLine(x, 0, x, len, mLinePaint);
            if (v % 10 == 0) {
                canvas.drawText(String.valueOf(v), x, h - 4, mTextPaint);
            }
        }
        canvas.drawLine(center, 0, center, h * 0.55f, mPointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownValue = mValue;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // 向左拖动刻度，值变大
                select(mDownValue + Math.round((mDownX - event.getX()) / mGap));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
