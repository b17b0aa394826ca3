// Stand-in for DKVideoPlayer (dkplayer-ui 3.2): the standard controller: gestures plus a loading indicator while preparing/buffering.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.player.VideoView;

public class StandardVideoController extends GestureVideoController {
    protected final ProgressBar mLoadingProgress;

    public StandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLoadingProgress = new ProgressBar(getContext());
        mLoadingProgress.setId(R.id.loading);
        mLoadingProgress.setVisibility(View.GONE);
        addView(mLoadingProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected int getLayoutId() {
        // This returns 0, so the base constructor inflates nothing and the controller holds only
        // the spinner added here. DKVideoPlayer's StandardVideoController returns its own layout,
        // which also holds a lock button.
        return 0;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        boolean loading = playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING;
        mLoadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
