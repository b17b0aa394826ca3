// Stand-in for EasySegmentedBarView (not served): a bar of coloured segments (width by value range)
// with the top description above each segment, the description below it, and a marker at the value.
package com.zhouyou.view.segmentedbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SegmentedBarView extends View {
    private final List<Segment> mSegments = new ArrayList<>();
    private Float mValue;
    private boolean mShowDescriptionText;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public SegmentedBarView(Context context) {
        this(context, null);
    }

    public SegmentedBarView(Context context, AttributeSet attrs) {
        // The attribute set only reaches View here, so any styling attributes for this bar set in
        // XML have no effect; EasySegmentedBarView reads its own styling attributes from this set.
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSegments(List<Segment> segments) {
        mSegments.clear();
        if (segments != null) mSegments.addAll(segments);
        invalidate();
    }

    public void setValue(Float value) {
        mValue = value;
        invalidate();
    }

    public void setShowDescriptionText(boolean show) {
        mShowDescriptionText = show;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) ((mShowDescriptionText ? 70 : 48) * mDensity);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSegments.isEmpty()) return;
        float min = mSegments.get(0).getMinValue(), max = mSegments.get(mSegments.size() - 1).getMaxValue();
        float left = getPaddingLeft(), width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = 24 * mDensity, barH = 12 * mDensity;
        float total = Math.max(1e-6f, max - min);
        mPaint.setTextSize(12 * mDensity);
        for (Segment s : mSegments) {
            // Zero-width ranges (equal ends) share the bar equally instead.
            float x0 = max > min ? left + (s.getMinValue() - min) / total * width : left + mSegments.indexOf(s) * width / mSegments.size();
            float x1 = max > min ? left + (s.getMaxValue() - min) / total * width : x0 + width / mSegments.size();
            mPaint.setColor(s.getColor());
            canvas.drawRect(x0, top, x1, top + barH, mPaint);
            mPaint.setColor(0xff666666);
            if (s.getTopDescriptionText() != null) canvas.drawText(s.getTopDescriptionText(), (x0 + x1) / 2, top - 6 * mDensity, mPaint);
            if (mShowDescriptionText && s.getDescriptionText() != null) canvas.drawText(s.getDescriptionText(), (x0 + x1) / 2, top + barH + 16 * mDensity, mPaint);
        }
        if (mValue != null) {
            float x = left + Math.max(0, Math.min(1, (mValue - min) / total)) * width;
            Path p = new Path();
            p.moveTo(x, top + barH);
            p.lineTo(x - 5 * mDensity, top + barH + 8 * mDensity);
            p.lineTo(x + 5 * mDensity, top + barH + 8 * mDensity);
            p.close();
            mPaint.setColor(0xff333333);
            canvas.drawPath(p, mPaint);
        }
    }
}
