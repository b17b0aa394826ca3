package com.ixnoro.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 身高/体重刻度表：拖动刻度选择数值，数值变化时回调 update
 */
public class BodyWeightScaleTableView extends RulerView {

    public interface BodyWeightUpdateListener {
        void update(int value);
    }

    private BodyWeightUpdateListener mUpdateListener;

    public BodyWeightScaleTableView(Context context) {
        super(context);
    }

    public BodyWeightScaleTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBodyWeightUpdateListener(BodyWeightUpdateListener listener) {
        mUpdateListener = listener;
    }

    @Override
    protected void onValueChanged(int value) {
        super.onValueChanged(value);
        if (mUpdateListener != null) {
            mUpdateListener.update(value);
        }
    }
}
