// Stand-in for DKVideoPlayer (dkplayer-ui 3.2): the bottom bar (play/pause, times, seek bar, full screen) for on-demand video.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class VodControlView extends ControlComponentView implements SeekBar.OnSeekBarChangeListener {
    private final LinearLayout mBottomContainer;
    private final TextView mPlayButton;
    private final TextView mCurrTime;
    private final TextView mTotalTime;
    private final SeekBar mVideoProgress;
    private boolean mIsDragging;

    public VodControlView(@NonNull Context context) {
        this(context, null);
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBottomContainer.setBackgroundColor(0x66000000);
        mPlayButton = ComponentViews.button(context, R.id.iv_play, "\u25B6");
        mPlayButton.setOnClickListener(v -> {
            if (mControlWrapper != null) {
                mControlWrapper.togglePlay();
            }
        });
        mBottomContainer.addView(mPlayButton);
        mCurrTime = ComponentViews.button(context, R.id.curr_time, "00:00");
        mBottomContainer.addView(mCurrTime);
        mVideoProgress = new SeekBar(context);
        mVideoProgress.setId(R.id.seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mBottomContainer.addView(mVideoProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTotalTime = ComponentViews.button(context, R.id.total_time, "00:00");
        mBottomContainer.addView(mTotalTime);
        // The button keeps this symbol in both modes, since this view inherits an empty
        // onPlayerStateChanged. DKVideoPlayer's VodControlView marks its full-screen button as
        // selected while in full screen.
        TextView fullScreen = ComponentViews.button(context, R.id.fullscreen, "\u26F6");
        fullScreen.setOnClickListener(v -> {
            if (mControlWrapper != null) {
                mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
            }
        });
        mBottomContainer.addView(fullScreen);
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
                break;
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_ERROR:
                setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                mPlayButton.setText("\u275A\u275A");
                if (mControlWrapper != null) {
                    mControlWrapper.startProgress();
                }
                break;
            case VideoView.STATE_PAUSED:
                mPlayButton.setText("\u25B6");
                break;
            default:
                break;
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        if (mIsDragging) {
            return;
        }
        if (duration > 0) {
            mVideoProgress.setEnabled(true);
            mVideoProgress.setProgress((int) (position * 1.0 / duration * mVideoProgress.getMax()));
        } else {
            mVideoProgress.setEnabled(false);
        }
        if (mControlWrapper != null) {
            int percent = mControlWrapper.getBufferedPercentage();
            mVideoProgress.setSecondaryProgress(percent >= 95 ? mVideoProgress.getMax()
                    : percent * mVideoProgress.getMax() / 100);
        }
        mTotalTime.setText(PlayerUtils.stringForTime(duration));
        mCurrTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mControlWrapper != null) {
            long newPosition = mControlWrapper.getDuration() * progress / mVideoProgress.getMax();
            mCurrTime.setText(PlayerUtils.stringForTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        if (mControlWrapper != null) {
            mControlWrapper.stopProgress();
            mControlWrapper.stopFadeOut();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mIsDragging = false;
        if (mControlWrapper != null) {
            mControlWrapper.seekTo(mControlWrapper.getDuration() * seekBar.getProgress() / mVideoProgress.getMax());
            mControlWrapper.startProgress();
            mControlWrapper.startFadeOut();
        }
    }
}
