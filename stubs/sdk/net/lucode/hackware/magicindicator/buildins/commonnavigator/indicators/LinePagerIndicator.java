// Stand-in for MagicIndicator (hackware1993:MagicIndicator 1.7): a rounded line under the current title that slides while paging.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    /**
     * This stub has no setters for mXOffset and mYOffset, so both stay 0. The library's
     * LinePagerIndicator exposes setXOffset and setYOffset.
     */
    private float mYOffset;
    private float mLineHeight;
    private float mXOffset;
    private float mLineWidth;
    private float mRoundRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PositionData> mPositionDataList;
    private List<Integer> mColors;
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Kept as fractional pixels, so at density 2.625 the height is 7.875 here. The library
        // rounds through UIUtil.dip2px and gets 8.
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float left(PositionData d) {
        if (mMode == MODE_MATCH_EDGE) {
            return d.mLeft + mXOffset;
        } else if (mMode == MODE_WRAP_CONTENT) {
            return d.mContentLeft + mXOffset;
        }
        return d.mLeft + (d.width() - mLineWidth) / 2;
    }

    private float right(PositionData d) {
        if (mMode == MODE_MATCH_EDGE) {
            return d.mRight - mXOffset;
        } else if (mMode == MODE_WRAP_CONTENT) {
            return d.mContentRight - mXOffset;
        }
        return d.mLeft + (d.width() + mLineWidth) / 2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        if (mColors != null && !mColors.isEmpty()) {
            // The paint takes the color for position outright. The library blends the colors for
            // position and position + 1 by positionOffset, so the color fades while paging.
            mPaint.setColor(mColors.get(Math.abs(position) % mColors.size()));
        }
        // Out-of-range positions are clamped to the end titles. At position -1 with offset 0.5,
        // current and next both resolve to title 0, so the line stays put. The library
        // extrapolates imaginary titles past the ends, so the line slides in from outside.
        PositionData current = mPositionDataList.get(Math.min(Math.max(position, 0), mPositionDataList.size() - 1));
        PositionData next = mPositionDataList.get(Math.min(Math.max(position + 1, 0), mPositionDataList.size() - 1));
        float l1 = left(current), l2 = left(next), r1 = right(current), r2 = right(next);
        mLineRect.left = l1 + (l2 - l1) * mStartInterpolator.getInterpolation(positionOffset);
        mLineRect.right = r1 + (r2 - r1) * mEndInterpolator.getInterpolation(positionOffset);
        mLineRect.bottom = getHeight() - mYOffset;
        mLineRect.top = mLineRect.bottom - mLineHeight;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        if (mode != MODE_EXACTLY && mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public Interpolator getStartInterpolator() {
        return mStartInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator != null ? startInterpolator : new LinearInterpolator();
    }

    public Interpolator getEndInterpolator() {
        return mEndInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator != null ? endInterpolator : new LinearInterpolator();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        if (!mColors.isEmpty()) {
            mPaint.setColor(mColors.get(0));
        }
    }
}
