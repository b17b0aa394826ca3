package com.ixnoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按宽高比测量的 FrameLayout：高度 = 宽度 × ratio（ratio 不大于 0 时按普通 FrameLayout 测量）。
 * 首页底部弹窗的容器。
 */
public class RatioLayout extends FrameLayout {

    private float ratio = 0f;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // android:tag="ratio:0.5" sets the height/width ratio from the layout
            String tag = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
            if (tag != null && tag.startsWith("ratio:")) {
                try {
                    ratio = Float.parseFloat(tag.substring(6));
                } catch (NumberFormatException ignore) {
                }
            }
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
