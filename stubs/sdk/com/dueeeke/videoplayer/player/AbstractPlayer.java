// Stand-in for DKVideoPlayer (dkplayer-java 3.2): the player engine contract a VideoView drives.
package com.dueeeke.videoplayer.player;

import android.view.Surface;

import java.util.Map;

public abstract class AbstractPlayer {
    public static final int MEDIA_INFO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    protected PlayerEventListener mPlayerEventListener;

    public interface PlayerEventListener {
        void onError();

        void onCompletion();

        void onInfo(int what, int extra);

        void onPrepared();

        void onVideoSizeChanged(int width, int height);
    }

    public abstract void initPlayer();

    /**
     * Only this URL form is declared; the library also declares an asset-file setDataSource,
     * setDisplay, setOptions, setSpeed, getSpeed and getTcpSpeed.
     */
    public abstract void setDataSource(String path, Map<String, String> headers);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void prepareAsync();

    public abstract void reset();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float left, float right);

    public abstract void setLooping(boolean isLooping);

    public void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }
}
