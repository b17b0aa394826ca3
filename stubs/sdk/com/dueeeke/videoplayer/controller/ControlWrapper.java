// Stand-in for DKVideoPlayer (dkplayer-java 3.2): gives control components one handle on both the player and the controller.
package com.dueeeke.videoplayer.controller;

import android.app.Activity;

public class ControlWrapper implements MediaPlayerControl, IVideoController {
    private final MediaPlayerControl mPlayerControl;
    private final IVideoController mController;

    public ControlWrapper(MediaPlayerControl playerControl, IVideoController controller) {
        mPlayerControl = playerControl;
        mController = controller;
    }

    @Override public void start() { mPlayerControl.start(); }
    @Override public void pause() { mPlayerControl.pause(); }
    @Override public long getDuration() { return mPlayerControl.getDuration(); }
    @Override public long getCurrentPosition() { return mPlayerControl.getCurrentPosition(); }
    @Override public void seekTo(long pos) { mPlayerControl.seekTo(pos); }
    @Override public boolean isPlaying() { return mPlayerControl.isPlaying(); }
    @Override public int getBufferedPercentage() { return mPlayerControl.getBufferedPercentage(); }
    @Override public void startFullScreen() { mPlayerControl.startFullScreen(); }
    @Override public void stopFullScreen() { mPlayerControl.stopFullScreen(); }
    @Override public boolean isFullScreen() { return mPlayerControl.isFullScreen(); }
    @Override public void setMute(boolean isMute) { mPlayerControl.setMute(isMute); }
    @Override public boolean isMute() { return mPlayerControl.isMute(); }
    @Override public void replay(boolean resetPosition) { mPlayerControl.replay(resetPosition); }
    @Override public int[] getVideoSize() { return mPlayerControl.getVideoSize(); }

    @Override public void startFadeOut() { mController.startFadeOut(); }
    @Override public void stopFadeOut() { mController.stopFadeOut(); }
    @Override public boolean isShowing() { return mController.isShowing(); }
    @Override public void setLocked(boolean locked) { mController.setLocked(locked); }
    @Override public boolean isLocked() { return mController.isLocked(); }
    @Override public void startProgress() { mController.startProgress(); }
    @Override public void stopProgress() { mController.stopProgress(); }
    @Override public void hide() { mController.hide(); }
    @Override public void show() { mController.show(); }

    /** Plays when paused, pauses when playing. */
    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    /** Shows the controls when hidden, hides them when shown. */
    public void toggleShowState() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    /**
     * The activity argument is ignored here, and only the player's full-screen state flips.
     * DKVideoPlayer also sets the activity's requested orientation, landscape when entering full
     * screen and portrait when leaving it, and does nothing when the activity is null or
     * finishing.
     */
    public void toggleFullScreen(Activity activity) {
        if (isFullScreen()) {
            stopFullScreen();
        } else {
            startFullScreen();
        }
    }

    public void toggleLockState() {
        setLocked(!isLocked());
    }
}
