/*
 * A video player controller that adds a DebugInfoView as a control component in each of its three
 * constructors, so the debug overlay is present whichever constructor the view system or code
 * calls.
 */
package com.ixnoro.widget.controller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.ixnoro.utils.video.DebugInfoView;

/**
 * 仿抖音控制器
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(@NonNull Context context) {
        super(context);
        addControlComponent(new DebugInfoView(getContext()));
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addControlComponent(new DebugInfoView(getContext()));
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addControlComponent(new DebugInfoView(getContext()));
    }

    @Override
    protected int getLayoutId() {
        // Returns 0, so this controller names no layout resource of its own.
        return 0;
    }

    @Override
    public boolean showNetWarning() {
        // Always answers false, so the base controller is told that no network warning is wanted.
        return false;
    }
}
