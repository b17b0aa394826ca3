// Stand-in for BannerViewPager (com.github.zhpanvip:BannerViewPager 3.x): a ViewPager2 banner with looping, auto-play, rounded corners and dot indicator.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends RelativeLayout {
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 mViewPager;
    private final DotIndicator mIndicator;
    private BaseBannerAdapter<T> mAdapter;
    private boolean mAutoPlay;
    private boolean mCanLoop = true;
    private int mInterval = 3000;
    private int mScrollDuration;
    private int mIndicatorStyle;
    private boolean mLooping;
    private OnPageClickListener mPageClickListener;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getData().size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                postDelayed(this, mInterval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new DotIndicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(mIndicator, lp);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (mAdapter != null) {
                    mIndicator.setCurrent(mAdapter.getRealPosition(position));
                }
            }
        });
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        mAdapter = adapter;
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return mAdapter;
    }

    /** Shows the given pages (starting at the first) and starts auto-play when enabled. */
    public void create(List<T> data) {
        if (mAdapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        stopLoop();
        mAdapter.mPageClickListener = mPageClickListener;
        mAdapter.setData(data, mCanLoop);
        mViewPager.setAdapter(mAdapter);
        int size = mAdapter.getData().size();
        int start = mCanLoop && size > 1 ? size * (BaseBannerAdapter.MAX_VALUE / 2) : 0;
        mViewPager.setCurrentItem(start, false);
        mIndicator.setCount(size);
        mIndicator.setCurrent(0);
        mIndicator.setVisibility(size > 1 ? VISIBLE : GONE);
        startLoop();
    }

    public List<T> getData() {
        return mAdapter == null ? null : mAdapter.getData();
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        mPageClickListener = listener;
        if (mAdapter != null) {
            mAdapter.mPageClickListener = listener;
        }
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        mInterval = interval;
        return this;
    }

    /** Kept for the callers; page changes use ViewPager2's own smooth-scroll timing. */
    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        mScrollDuration = scrollDuration;
        return this;
    }

    /** Only the circle style (0) is drawn. */
    public BannerViewPager<T> setIndicatorStyle(int indicatorStyle) {
        mIndicatorStyle = indicatorStyle;
        return this;
    }

    /** 0 centre, 2 start, 4 end. */
    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        lp.removeRule(CENTER_HORIZONTAL);
        lp.removeRule(ALIGN_PARENT_START);
        lp.removeRule(ALIGN_PARENT_END);
        lp.addRule(gravity == 2 ? ALIGN_PARENT_START : gravity == 4 ? ALIGN_PARENT_END : CENTER_HORIZONTAL);
        mIndicator.setLayoutParams(lp);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        mIndicator.mNormalColor = normalColor;
        mIndicator.mCheckedColor = checkedColor;
        mIndicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setRoundCorner(int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
        return this;
    }

    /**
     * Auto-play in this stub keeps running while the user drags, because no touch event stops the
     * loop, unlike the library's BannerViewPager, which pauses auto-play on touch down and resumes
     * it on release.
     */
    public void startLoop() {
        if (!mLooping && mAutoPlay && mCanLoop && mAdapter != null && mAdapter.getData().size() > 1) {
            mLooping = true;
            postDelayed(mLoopRunnable, mInterval);
        }
    }

    public void stopLoop() {
        if (mLooping) {
            mLooping = false;
            removeCallbacks(mLoopRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    /** Draws one dot per page; the current page's dot in the checked colour. */
    static final class DotIndicator extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int mNormalColor = 0x88FFFFFF;
        int mCheckedColor = 0xFFFFFFFF;
        private int mCount;
        private int mCurrent;
        private final float mRadius;
        private final float mGap;

        DotIndicator(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            mRadius = 3 * density;
            mGap = 6 * density;
        }

        void setCount(int count) {
            mCount = count;
            requestLayout();
            invalidate();
        }

        void setCurrent(int current) {
            mCurrent = current;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = (int) (mCount * mRadius * 2 + Math.max(mCount - 1, 0) * mGap);
            setMeasuredDimension(width, (int) (mRadius * 2));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < mCount; i++) {
                mPaint.setColor(i == mCurrent ? mCheckedColor : mNormalColor);
                canvas.drawCircle(mRadius + i * (mRadius * 2 + mGap), mRadius, mRadius, mPaint);
            }
        }
    }
}
