// Stand-in for DKVideoPlayer (dkplayer-java 3.2): the player's log helper, on when the config enables logging.
package com.dueeeke.videoplayer.util;

import android.util.Log;

import com.dueeeke.videoplayer.player.VideoViewManager;

public class L {
    private static final String TAG = "DKPlayer";

    public static void d(String msg) {
        if (VideoViewManager.getConfig().mIsEnableLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (VideoViewManager.getConfig().mIsEnableLog) {
            Log.e(TAG, msg);
        }
    }
}
