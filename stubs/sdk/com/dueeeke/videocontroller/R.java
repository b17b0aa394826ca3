// Stand-in for DKVideoPlayer (dkplayer-ui 3.2): ids of the views the stand-in components build in code (runtime ids, no resources).
package com.dueeeke.videocontroller;

import android.view.View;

public final class R {
    public static final class id {
        public static final int thumb = View.generateViewId();
        public static final int start_play = View.generateViewId();
        public static final int title = View.generateViewId();
        public static final int back = View.generateViewId();
        public static final int iv_play = View.generateViewId();
        public static final int seekBar = View.generateViewId();
        public static final int curr_time = View.generateViewId();
        public static final int total_time = View.generateViewId();
        public static final int fullscreen = View.generateViewId();
        public static final int iv_replay = View.generateViewId();
        public static final int status_btn = View.generateViewId();
        public static final int message = View.generateViewId();
        public static final int loading = View.generateViewId();
    }
}
