/*
 * Text overlay that plugs into the video controller as a control component. The controller hands
 * it a ControlWrapper in attach. On every play-state change it rebuilds its text from the state
 * name and the wrapper's current video size. The other component callbacks are left empty, so the
 * text changes only when the play state changes.
 */
package com.ixnoro.utils.video;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;

/**
 * 播放器调试信息：左上角显示播放状态、播放器状态和视频宽高。只在播放器配置打开日志时显示。
 */
public class DebugInfoView extends AppCompatTextView implements IControlComponent {

    /**
     * Null until attach runs; until then the text shows the play state without the size line.
     */
    private ControlWrapper mControlWrapper;

    public DebugInfoView(Context context) {
        super(context);
        setTextColor(Color.RED);
        // A translucent black background (alpha 0x66) sits behind the red text; text size 10 is in
        // sp.
        setBackgroundColor(0x66000000);
        setTextSize(10);
        // Visibility is decided once, from the player config at construction time; changing the
        // log setting later does not show or hide an existing view.
        setVisibility(VideoViewManager.getConfig().mIsEnableLog ? VISIBLE : GONE);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setText(getDebugString(playState));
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

    private String getDebugString(int playState) {
        StringBuilder sb = new StringBuilder();
        sb.append("playState: ").append(playState2str(playState));
        if (mControlWrapper != null) {
            int[] size = mControlWrapper.getVideoSize();
            // The size line is added only when the wrapper returns at least two values, width
            // first and then height.
            if (size != null && size.length >= 2) {
                sb.append("\nvideo width: ").append(size[0]).append(" , height: ").append(size[1]);
            }
        }
        return sb.toString();
    }

    /**
     * Maps VideoView play-state constants to readable names; any value not listed here prints as
     * "unknown".
     */
    private static String playState2str(int state) {
        switch (state) {
            case VideoView.STATE_ERROR: return "error";
            case VideoView.STATE_IDLE: return "idle";
            case VideoView.STATE_PREPARING: return "preparing";
            case VideoView.STATE_PREPARED: return "prepared";
            case VideoView.STATE_PLAYING: return "playing";
            case VideoView.STATE_PAUSED: return "pause";
            case VideoView.STATE_PLAYBACK_COMPLETED: return "playback completed";
            case VideoView.STATE_BUFFERING: return "buffering";
            case VideoView.STATE_BUFFERED: return "buffered";
            case VideoView.STATE_START_ABORT: return "start abort";
            default: return "unknown";
        }
    }
}
