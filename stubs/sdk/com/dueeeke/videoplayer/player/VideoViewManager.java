// Stand-in for DKVideoPlayer (dkplayer-java 3.2): holds the global config and VideoViews registered by tag.
package com.dueeeke.videoplayer.player;

import java.util.LinkedHashMap;

public class VideoViewManager {
    private static VideoViewConfig sConfig;
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private final LinkedHashMap<String, VideoView> mVideoViews = new LinkedHashMap<>();

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }

    public static VideoViewConfig getConfig() {
        if (sConfig == null) {
            sConfig = VideoViewConfig.newBuilder().build();
        }
        return sConfig;
    }

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    /** Registers videoView under tag; a view registered before under the same tag is released. */
    public void add(VideoView videoView, String tag) {
        VideoView old = mVideoViews.put(tag, videoView);
        if (old != null && old != videoView) {
            old.release();
        }
    }

    public VideoView get(String tag) {
        return mVideoViews.get(tag);
    }
}
