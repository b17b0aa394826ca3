package com.ixnoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频封面选择框：在缩略图条上画一个可左右拖动的方框，松手时回调 onScrollStateChange，
 * rectLeft 是方框左边到本视图左边的距离
 */
public class ThumbnailSelTimeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rectLeft;
    private float downX;
    private OnScrollBorderListener listener;

    public interface OnScrollBorderListener {
        void OnScrollBorder(float downX, float moveX, float paddingValue);

        void onScrollStateChange();
    }

    public ThumbnailSelTimeView(Context context) {
        this(context, null);
    }

    public ThumbnailSelTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        this.listener = listener;
    }

    public float getRectLeft() {
        return rectLeft;
    }

    /** 方框为正方形，边长等于视图高度 */
    private float rectWidth() {
        return getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(rectLeft + half, half, rectLeft + rectWidth() - half, getHeight() - half, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                downX = event.getX();
                rectLeft = Math.max(0, Math.min(getWidth() - rectWidth(), rectLeft + moveX));
                if (listener != null) {
                    listener.OnScrollBorder(downX, moveX, rectLeft);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onScrollStateChange();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
