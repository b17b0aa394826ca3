package com.ralvadex.bluetoothlib.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/**
 * Stand-in for the rope SDK (device SDK, not in the tree). scan() runs a platform BLE scan and
 * reports every named device; the skipping sessions (free, by time, by count) keep the callback
 * of the running session until stopSkip(). Without the rope's own protocol no count ever arrives,
 * so the callbacks stay silent.
 */
public class SkipSDKManager {

    private static SkipSDKManager instance;

    private OnScanCallBack scanCallBack;
    private ScanCallback platformCallback;
    private OnSkipCallBack skipCallBack;

    public static synchronized SkipSDKManager getInstance() {
        if (instance == null) {
            instance = new SkipSDKManager();
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void scan(Activity activity, OnScanCallBack callBack) {
        stopScan();
        scanCallBack = callBack;
        callBack.onStart();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            stopScan();
            return;
        }
        platformCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                if (device != null && device.getName() != null && scanCallBack != null) {
                    scanCallBack.onScan(new BleInfo(device.getName(), device.getAddress()));
                }
            }
        };
        scanner.startScan(platformCallback);
    }

    @SuppressLint("MissingPermission")
    public void stopScan() {
        if (platformCallback != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(platformCallback);
            }
            platformCallback = null;
        }
        if (scanCallBack != null) {
            OnScanCallBack callBack = scanCallBack;
            scanCallBack = null;
            callBack.onStop();
        }
    }

    public void goSkipFree(OnSkipCallBack callBack) {
        skipCallBack = callBack;
    }

    public void goSkipTime(int seconds, OnSkipCallBack callBack) {
        skipCallBack = callBack;
    }

    public void goSkipCount(int count, OnSkipCallBack callBack) {
        skipCallBack = callBack;
    }

    public void stopSkip() {
        skipCallBack = null;
    }
}
