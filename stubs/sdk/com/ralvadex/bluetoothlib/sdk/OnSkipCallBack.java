package com.ralvadex.bluetoothlib.sdk;

/**
 * Stand-in for the rope SDK (device SDK, not in the tree): rope count updates of a skipping
 * session; num is the count so far, times the seconds elapsed.
 */
public interface OnSkipCallBack {
    void onSkip(int num, int times);
}
