// Stand-in for DKVideoPlayer (dkplayer-java 3.2): the controller overlay; dispatches state, progress and show/hide to its components.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseVideoController extends FrameLayout implements IVideoController {
    private static final int DEFAULT_TIMEOUT = 4000;
    private static final int PROGRESS_INTERVAL = 1000;

    protected ControlWrapper mControlWrapper;
    /** Each component, with true when it is private (its view lives elsewhere, not in this controller). */
    protected final LinkedHashMap<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();
    protected boolean mShowing;
    protected boolean mIsLocked;
    protected boolean mEnableOrientation;
    private boolean mIsStartProgress;
    private int mPlayState = VideoView.STATE_IDLE;
    private int mPlayerState = VideoView.PLAYER_NORMAL;

    private final Runnable mFadeOut = this::hide;

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            if (mControlWrapper == null) {
                return;
            }
            int duration = (int) mControlWrapper.getDuration();
            int position = (int) mControlWrapper.getCurrentPosition();
            for (IControlComponent component : components()) {
                component.setProgress(duration, position);
            }
            if (mControlWrapper.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL);
            } else {
                mIsStartProgress = false;
            }
        }
    };

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    /** The controller's own layout; 0 for none. */
    protected abstract int getLayoutId();

    /** Whether a warning should be shown before playing on a mobile network. */
    public boolean showNetWarning() {
        // This stub always answers false. DKVideoPlayer instead answers true on a mobile network
        // when playing on mobile networks has not been allowed, and that makes the player stop and
        // ask first.
        return false;
    }

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mControlWrapper = new ControlWrapper(mediaPlayer, this);
        for (IControlComponent component : components()) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            addControlComponent(component, false);
        }
    }

    /** isPrivate: the component's view is not added to this controller (it lives in another layout). */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        if (mControlComponents.containsKey(component)) {
            return;
        }
        mControlComponents.put(component, isPrivate);
        if (mControlWrapper != null) {
            component.attach(mControlWrapper);
        }
        View view = component.getView();
        if (view != null && !isPrivate) {
            addView(view, 0);
        }
    }

    public void removeControlComponent(IControlComponent component) {
        Boolean isPrivate = mControlComponents.remove(component);
        if (isPrivate != null && !isPrivate && component.getView() != null) {
            removeView(component.getView());
        }
    }

    public void setEnableOrientation(boolean enableOrientation) {
        // The flag is only stored here, and nothing in this stub reads it. In DKVideoPlayer it
        // lets turning the device switch full screen on and off.
        mEnableOrientation = enableOrientation;
    }

    private ArrayList<IControlComponent> components() {
        return new ArrayList<>(mControlComponents.keySet());
    }

    @Override
    public void show() {
        if (!mShowing) {
            mShowing = true;
            dispatchVisibility(true);
        }
        startFadeOut();
    }

    @Override
    public void hide() {
        stopFadeOut();
        if (mShowing) {
            mShowing = false;
            dispatchVisibility(false);
        }
    }

    private void dispatchVisibility(boolean visible) {
        Animation anim = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        if (!mIsLocked) {
            for (IControlComponent component : components()) {
                component.onVisibilityChanged(visible, anim);
            }
        }
        onVisibilityChanged(visible, anim);
    }

    /** Hook for subclasses: the controls were shown or hidden. */
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void startFadeOut() {
        stopFadeOut();
        postDelayed(mFadeOut, DEFAULT_TIMEOUT);
    }

    @Override
    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    @Override
    public void setLocked(boolean locked) {
        mIsLocked = locked;
        for (IControlComponent component : components()) {
            component.onLockStateChanged(locked);
        }
    }

    @Override
    public boolean isLocked() {
        return mIsLocked;
    }

    @Override
    public void startProgress() {
        if (!mIsStartProgress) {
            mIsStartProgress = true;
            post(mShowProgress);
        }
    }

    @Override
    public void stopProgress() {
        if (mIsStartProgress) {
            removeCallbacks(mShowProgress);
            mIsStartProgress = false;
        }
    }

    /** Called by VideoView when the play state changes. */
    public void setPlayState(int playState) {
        mPlayState = playState;
        for (IControlComponent component : components()) {
            component.onPlayStateChanged(playState);
        }
        switch (playState) {
            case VideoView.STATE_IDLE:
                mIsLocked = false;
                mShowing = false;
                stopProgress();
                stopFadeOut();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_ERROR:
                mIsLocked = false;
                mShowing = false;
                stopProgress();
                stopFadeOut();
                break;
            default:
                break;
        }
        onPlayStateChanged(playState);
    }

    /** Called by VideoView when the player state (normal / full screen) changes. */
    public void setPlayerState(int playerState) {
        mPlayerState = playerState;
        for (IControlComponent component : components()) {
            component.onPlayerStateChanged(playerState);
        }
        onPlayerStateChanged(playerState);
    }

    /** Hook for subclasses. */
    protected void onPlayStateChanged(int playState) {
    }

    /** Hook for subclasses. */
    protected void onPlayerStateChanged(int playerState) {
    }

    /** Back key: a locked controller only shows itself; full screen is left. */
    public boolean onBackPressed() {
        if (mIsLocked) {
            show();
            return true;
        }
        if (mControlWrapper != null && mControlWrapper.isFullScreen()) {
            mControlWrapper.stopFullScreen();
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mFadeOut);
        removeCallbacks(mShowProgress);
        mIsStartProgress = false;
    }

    protected int getPlayState() {
        return mPlayState;
    }

    protected int getPlayerState() {
        return mPlayerState;
    }
}
