// Stand-in for BGASwipeItemLayout (not served): the last child slides left over the first one (the
// menu underneath) when dragged; it snaps open or closed on release and tells the delegate.
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class BGASwipeItemLayout extends FrameLayout {
    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private BGASwipeItemLayoutDelegate mDelegate;
    private final int mTouchSlop;
    private float mDownX, mStartTranslation;
    private boolean mDragging;
    private boolean mOpened;

    /**
     * Only the context is used here, and the XML attributes go to FrameLayout alone; the library
     * reads swipe settings such as direction from them, while this stub always slides left.
     */
    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public boolean isOpened() {
        return mOpened;
    }

    private View top() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private float openDistance() {
        return getChildAt(0).getWidth();
    }

    public void openWithAnim() {
        settle(true);
    }

    public void closeWithAnim() {
        settle(false);
    }

    public void close() {
        View top = top();
        if (top != null) top.setTranslationX(0);
        if (mOpened) {
            mOpened = false;
            if (mDelegate != null) mDelegate.onBGASwipeItemLayoutClosed(this);
        }
    }

    private void settle(boolean open) {
        View top = top();
        if (top == null) return;
        top.animate().translationX(open ? -openDistance() : 0).setDuration(200).start();
        // The delegate hears opened or closed at once, as the 200 ms animation starts; the library
        // reports it only after the view has settled.
        if (open != mOpened) {
            mOpened = open;
            if (mDelegate != null) {
                if (open) mDelegate.onBGASwipeItemLayoutOpened(this);
                else mDelegate.onBGASwipeItemLayoutClosed(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (top() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartTranslation = top().getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!mOpened && mDelegate != null) mDelegate.onBGASwipeItemLayoutStartOpen(this);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = top();
        if (top == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartTranslation = top.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float t = mStartTranslation + ev.getX() - mDownX;
                top.setTranslationX(Math.max(-openDistance(), Math.min(0, t)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle(-top.getTranslationX() > openDistance() / 2);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
