// Stand-in for DKVideoPlayer (dkplayer-java 3.2): a controller that reacts to taps (show/hide) and double taps (play/pause).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.player.VideoView;

public abstract class GestureVideoController extends BaseVideoController {
    private final GestureDetector mGestureDetector;
    private boolean mIsGestureEnabled = true;
    private boolean mCanChangePosition = true;
    private boolean mEnableInNormal;

    public GestureVideoController(@NonNull Context context) {
        this(context, null);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isInPlaybackState() && mControlWrapper != null) {
                    mControlWrapper.toggleShowState();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap here also needs gestures enabled and, unless enabled in normal mode,
                // full screen; in DKVideoPlayer those switches gate only sliding, and double tap
                // checks just the lock and the play state.
                if (!mIsLocked && isInPlaybackState() && gesturesAllowed() && mControlWrapper != null) {
                    mControlWrapper.togglePlay();
                }
                return true;
            }
        });
        setClickable(true);
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        mIsGestureEnabled = gestureEnabled;
    }

    /** Whether sliding may change the play position (kept for the callers; sliding is not handled here). */
    public void setCanChangePosition(boolean canChangePosition) {
        mCanChangePosition = canChangePosition;
    }

    /** Whether gestures also work when not in full screen. */
    public void setEnableInNormal(boolean enableInNormal) {
        mEnableInNormal = enableInNormal;
    }

    private boolean gesturesAllowed() {
        return mIsGestureEnabled && (mEnableInNormal || getPlayerState() == VideoView.PLAYER_FULL_SCREEN);
    }

    private boolean isInPlaybackState() {
        int state = getPlayState();
        return state != VideoView.STATE_ERROR && state != VideoView.STATE_IDLE
                && state != VideoView.STATE_PREPARING && state != VideoView.STATE_START_ABORT
                && state != VideoView.STATE_PLAYBACK_COMPLETED;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
