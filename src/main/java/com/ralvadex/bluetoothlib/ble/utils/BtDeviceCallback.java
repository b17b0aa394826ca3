package com.ralvadex.bluetoothlib.ble.utils;

import com.ralvadex.bluetoothlib.ble.model.BleRssiDevice;

/**
 * Receives scan events from bleScanDevice. Only devices with a non-empty name reach onLeScan.
 */
public interface BtDeviceCallback {
    /**
     * 当扫描到一个新设备时
     *
     * @param device   设备
     * @param rssi     信号强度rssi
     * @param scanData 广播包
     */
    void onLeScan(BleRssiDevice device, int rssi, byte[] scanData);

    /**
     * 扫描失败
     */
    void onScanFailed(int errorCode);

    void onStart();

    void onStop();
}
