/*
 * Holds the single voice-message MediaPlayer behind an eagerly built instance. After stopPlay the
 * field is null, so any later playback needs a fresh player.
 */
package com.ixnoro.module.im.uikit.component;

import android.media.MediaPlayer;

/**
 * 语音消息播放器（单例）
 */
public class AudioPlayer {

    private static final AudioPlayer sInstance = new AudioPlayer();
    private MediaPlayer mPlayer;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    /**
     * Stops and releases the player; nothing happens when nothing plays.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
