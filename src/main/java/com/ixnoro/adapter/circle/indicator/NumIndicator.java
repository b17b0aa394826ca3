/*
 * Draws a banner page counter as a fixed-size rounded translucent box with white "current/total"
 * text. Sizes are converted from dp once in the constructor. onMeasure and onDraw read the page
 * count and current position from the base class's config, and both stop early when the count is
 * below 1.
 */
package com.ixnoro.adapter.circle.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.util.BannerUtils;

public class NumIndicator extends BaseIndicator {

    private int width;
    private int height;
    private int radius;

    public NumIndicator(Context context) {
        this(context, null);
    }

    public NumIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Centre alignment makes the x given to drawText the middle of the text, so width / 2
        // centres it in the box.
        mPaint.setTextSize(BannerUtils.dp2px(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        width = BannerUtils.dp2px(30);
        height = BannerUtils.dp2px(15);
        radius = BannerUtils.dp2px(20);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no pages, the size measured by the superclass is kept instead of the fixed box.
        if (config.getIndicatorSize() < 1) {
            return;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int shape = config.getIndicatorSize();
        if (shape < 1) {
            return;
        }

        RectF rect = new RectF(0, 0, width, height);
        // Translucent black backdrop behind the white text.
        mPaint.setColor(Color.parseColor("#70000000"));
        canvas.drawRoundRect(rect, radius, radius, mPaint);
        int current = config.getCurrentPosition();
        // Evaluated left to right, so current + 1 is added as ints before the string is joined;
        // current 2 with 5 pages gives "3/5".
        String cotent = current + 1 + "/" + shape;
        mPaint.setColor(Color.WHITE);
        // The baseline is placed at 70% of the box height to sit the text near the vertical
        // middle; with a 15dp box that is 10.5dp.
        canvas.drawText(cotent, width / 2, (float) (height * 0.7), mPaint);
    }
}
