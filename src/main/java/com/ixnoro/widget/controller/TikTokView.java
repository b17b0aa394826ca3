/*
 * Video control layer that toggles playback on a tap and shows a centred play mark while paused.
 * The ControlWrapper arrives through attach, and taps before that are ignored. onPlayStateChanged
 * is the only callback that acts: the mark is visible only for STATE_PAUSED and hidden for every
 * other state. The remaining interface callbacks are empty.
 */
package com.ixnoro.widget.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 仿抖音的播放层：点一下画面暂停/继续，暂停时中间显示播放标记。
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;
    private final TextView mPlayMark;

    public TikTokView(@NonNull Context context) {
        this(context, null);
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayMark = new TextView(context);
        mPlayMark.setText("\u25B6");
        mPlayMark.setTextColor(Color.WHITE);
        mPlayMark.setTextSize(48);
        mPlayMark.setVisibility(GONE);
        // The mark is the layer's only child, centred by the layout params' gravity. It starts
        // hidden until a paused state arrives.
        addView(mPlayMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (mControlWrapper == null) {
                return;
            }
            // A tap while playing pauses; in any other state the tap calls start.
            if (mControlWrapper.isPlaying()) {
                mControlWrapper.pause();
            } else {
                mControlWrapper.start();
            }
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        // The layer itself is the view handed out for this component.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayMark.setVisibility(playState == VideoView.STATE_PAUSED ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
