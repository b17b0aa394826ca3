package com.ralvadex.bluetoothlib.sdk;

/**
 * Stand-in for the rope SDK (device SDK, not in the tree): scan progress reported by
 * SkipSDKManager.scan.
 */
public interface OnScanCallBack {
    void onStart();

    void onScan(BleInfo data);

    void onStop();
}
