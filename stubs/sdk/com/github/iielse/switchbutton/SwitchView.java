// Stand-in for SwitchButton (com.github.iielse:switchbutton): an on/off switch view; a click toggles it, then the click listener runs.
package com.github.iielse.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mIsOpened;
    private static final int COLOR_ON = 0xFF53D769;
    private static final int COLOR_OFF = 0xFFE3E3E3;

    public SwitchView(Context context) {
        this(context, null);
    }

    /**
     * attrs only reach View: unlike the library, no XML colours or opened state are read, so the
     * colours stay COLOR_ON and COLOR_OFF.
     */
    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    public void setOpened(boolean isOpened) {
        if (mIsOpened != isOpened) {
            mIsOpened = isOpened;
            // Redraws at once, without the library's sliding knob animation.
            invalidate();
        }
    }


    @Override
    public boolean performClick() {
        setOpened(!mIsOpened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mIsOpened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        float r = h / 2 - h / 16;
        canvas.drawCircle(mIsOpened ? w - h / 2 : h / 2, h / 2, r, mPaint);
    }
}
