package com.ixnoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载/无数据/网络错误的占位布局。状态 3（网络错误）时点击可重试。
 */
public class EmptyLayout extends FrameLayout {

    public static final int STATUS_HIDE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_DATA = 2;
    public static final int STATUS_NO_NET = 3;

    private final ProgressBar mProgressBar;
    private final TextView mTvMessage;
    private int mEmptyStatus = STATUS_LOADING;
    private OnRetryListener mRetryListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTvMessage = new TextView(context);
        mTvMessage.setGravity(Gravity.CENTER);
        addView(mTvMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTvMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the network error state offers a retry.
                if (mEmptyStatus == STATUS_NO_NET && mRetryListener != null) {
                    mRetryListener.onRetry();
                }
            }
        });
        if (getVisibility() == GONE) {
            mEmptyStatus = STATUS_HIDE; // a layout that writes it gone starts hidden, else it starts loading
        }
        switchEmptyView();
    }

    public void setEmptyStatus(int emptyStatus) {
        mEmptyStatus = emptyStatus;
        switchEmptyView();
    }

    public int getEmptyStatus() {
        return mEmptyStatus;
    }

    public void hide() {
        setEmptyStatus(STATUS_HIDE);
    }

    public void setRetryListener(OnRetryListener retryListener) {
        mRetryListener = retryListener;
    }

    private void switchEmptyView() {
        switch (mEmptyStatus) {
            case STATUS_LOADING:
                setVisibility(VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                mTvMessage.setVisibility(GONE);
                break;
            case STATUS_NO_DATA:
                setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mTvMessage.setVisibility(VISIBLE);
                mTvMessage.setText("暂无数据");
                break;
            case STATUS_NO_NET:
                setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mTvMessage.setVisibility(VISIBLE);
                mTvMessage.setText("网络异常，点击重试");
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
