// Stand-in for DKVideoPlayer (dkplayer-java 3.2): the video view; runs the play-state machine over a player engine (MediaPlayer-backed here).
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;
import com.dueeeke.videoplayer.render.TextureRenderViewFactory;
import com.dueeeke.videoplayer.util.L;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoView<P extends AbstractPlayer> extends FrameLayout
        implements MediaPlayerControl, AbstractPlayer.PlayerEventListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int STATE_START_ABORT = 8;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;
    /**
     * No method in this stub enters tiny screen, so this state is never set; DKVideoPlayer sets it
     * from startTinyScreen.
     */
    public static final int PLAYER_TINY_SCREEN = 12;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    protected P mMediaPlayer;
    protected PlayerFactory<P> mPlayerFactory;
    protected BaseVideoController mVideoController;
    protected final FrameLayout mPlayerContainer;
    protected IRenderView mRenderView;
    protected RenderViewFactory mRenderViewFactory;
    protected int[] mVideoSize = {0, 0};
    protected boolean mIsMute;
    protected boolean mIsLooping;
    protected String mUrl;
    protected long mCurrentPosition;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mCurrentPlayerState = PLAYER_NORMAL;
    protected boolean mIsFullScreen;
    private boolean mPauseWhenPrepared;
    protected final List<OnStateChangeListener> mOnStateChangeListeners = new ArrayList<>();

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unchecked")
    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerFactory = VideoViewManager.getConfig().mPlayerFactory;
        mRenderViewFactory = TextureRenderViewFactory.create();
        mPlayerContainer = new FrameLayout(getContext());
        mPlayerContainer.setBackgroundColor(0xFF000000);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setRenderViewFactory(RenderViewFactory renderViewFactory) {
        if (renderViewFactory == null) {
            throw new IllegalArgumentException("RenderViewFactory can not be null!");
        }
        mRenderViewFactory = renderViewFactory;
    }

    public void setPlayerFactory(PlayerFactory<P> playerFactory) {
        mPlayerFactory = playerFactory;
    }

    public void setVideoController(@Nullable BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            ViewGroup parent = (ViewGroup) controller.getParent();
            if (parent != null) {
                parent.removeView(controller);
            }
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Idle: prepares and plays the url. Paused or prepared: plays on. */
    @Override
    public void start() {
        // This stub prepares at once; DKVideoPlayer first asks the controller whether to show a
        // mobile-network warning, and if so sets STATE_START_ABORT and waits for the next start.
        if (isInIdleState() || mCurrentPlayState == STATE_START_ABORT) {
            startPrepare(false);
        } else if (isInPlaybackState()) {
            startInPlaybackState();
        }
    }

    protected boolean isInIdleState() {
        return mCurrentPlayState == STATE_IDLE;
    }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentPlayState != STATE_ERROR && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING && mCurrentPlayState != STATE_START_ABORT
                && mCurrentPlayState != STATE_PLAYBACK_COMPLETED;
    }

    private void startPrepare(boolean reset) {
        if (TextUtils.isEmpty(mUrl)) {
            L.e("no url set, nothing to play");
            return;
        }
        if (reset) {
            mMediaPlayer.reset();
        } else {
            mMediaPlayer = mPlayerFactory.createPlayer(getContext());
            mMediaPlayer.setPlayerEventListener(this);
            mMediaPlayer.initPlayer();
        }
        mMediaPlayer.setLooping(mIsLooping);
        float volume = mIsMute ? 0f : 1f;
        mMediaPlayer.setVolume(volume, volume);
        addRenderView();
        mPauseWhenPrepared = false;
        setPlayState(STATE_PREPARING);
        mMediaPlayer.setDataSource(mUrl, null);
        if (mCurrentPlayState == STATE_PREPARING) {
            mMediaPlayer.prepareAsync();
        }
        setKeepScreenOn(true);
    }

    private void addRenderView() {
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.release();
        }
        mRenderView = mRenderViewFactory.createRenderView(getContext());
        mRenderView.attachToPlayer(mMediaPlayer);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER);
        mPlayerContainer.addView(mRenderView.getView(), 0, params);
    }

    private void startInPlaybackState() {
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
        setKeepScreenOn(true);
    }

    @Override
    public void pause() {
        if (mCurrentPlayState == STATE_PREPARING) {
            mPauseWhenPrepared = true;
        } else if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            setKeepScreenOn(false);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PREPARING) {
            mPauseWhenPrepared = false;
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            startInPlaybackState();
        }
    }

    /** Releases the player and render view; the view goes back to idle. */
    public void release() {
        if (!isInIdleState()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mRenderView != null) {
                mPlayerContainer.removeView(mRenderView.getView());
                mRenderView.release();
                mRenderView = null;
            }
            setKeepScreenOn(false);
            mCurrentPosition = 0;
            setPlayState(STATE_IDLE);
        }
    }

    /** Prepares the url again on the same player; resetPosition starts from the beginning. */
    @Override
    public void replay(boolean resetPosition) {
        if (resetPosition) {
            mCurrentPosition = 0;
        }
        if (mMediaPlayer == null) {
            startPrepare(false);
        } else {
            startPrepare(true);
        }
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            return mCurrentPosition;
        }
        return 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferedPercentage() {
        return mMediaPlayer != null ? mMediaPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public void setMute(boolean isMute) {
        mIsMute = isMute;
        if (mMediaPlayer != null) {
            float volume = isMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public boolean isMute() {
        return mIsMute;
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    @Override
    public int[] getVideoSize() {
        return mVideoSize;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public int getCurrentPlayerState() {
        return mCurrentPlayerState;
    }

    /** Moves the player (render view + controller) onto the activity's content view. */
    @Override
    public void startFullScreen() {
        if (mIsFullScreen) {
            return;
        }
        // This stub moves the container onto the activity's content view and leaves the system
        // bars alone; DKVideoPlayer adds it to the window's decor view and hides the system bars.
        ViewGroup content = contentView();
        if (content == null) {
            return;
        }
        mIsFullScreen = true;
        removeView(mPlayerContainer);
        content.addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    @Override
    public void stopFullScreen() {
        if (!mIsFullScreen) {
            return;
        }
        ViewGroup content = contentView();
        if (content != null) {
            content.removeView(mPlayerContainer);
        }
        mIsFullScreen = false;
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    private ViewGroup contentView() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Back key: the controller first, then leaving full screen. */
    public boolean onBackPressed() {
        if (mVideoController != null && mVideoController.onBackPressed()) {
            return true;
        }
        if (mIsFullScreen) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    public void addOnStateChangeListener(@NonNull OnStateChangeListener listener) {
        mOnStateChangeListeners.add(listener);
    }

    public void removeOnStateChangeListener(@NonNull OnStateChangeListener listener) {
        mOnStateChangeListeners.remove(listener);
    }

    /** Replaces every listener with this one. */
    public void setOnStateChangeListener(@NonNull OnStateChangeListener listener) {
        mOnStateChangeListeners.clear();
        mOnStateChangeListeners.add(listener);
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        for (OnStateChangeListener l : new ArrayList<>(mOnStateChangeListeners)) {
            l.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
        for (OnStateChangeListener l : new ArrayList<>(mOnStateChangeListeners)) {
            l.onPlayerStateChanged(playerState);
        }
    }

    // ---- player events ----

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mCurrentPosition > 0) {
            mMediaPlayer.seekTo(mCurrentPosition);
        }
        if (mPauseWhenPrepared) {
            setPlayState(STATE_PAUSED);
        } else {
            startInPlaybackState();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == AbstractPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == AbstractPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        } else if (what == AbstractPlayer.MEDIA_INFO_RENDERING_START && mCurrentPlayState == STATE_PREPARED) {
            setPlayState(STATE_PLAYING);
        }
    }

    @Override
    public void onCompletion() {
        setKeepScreenOn(false);
        mCurrentPosition = 0;
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        mVideoSize[0] = videoWidth;
        mVideoSize[1] = videoHeight;
        if (mRenderView != null) {
            mRenderView.setVideoSize(videoWidth, videoHeight);
        }
    }
}
