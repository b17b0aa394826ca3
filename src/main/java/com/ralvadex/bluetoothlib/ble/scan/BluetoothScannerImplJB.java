/*
 * Runs BLE scans through the older BluetoothAdapter.startLeScan API. startScan and stopScan run
 * the base class logic first, then start or stop the adapter with one shared LeScanCallback that
 * forwards every result to scanWrapperCallback.
 */
package com.ralvadex.bluetoothlib.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.ralvadex.bluetoothlib.ble.callback.wrapper.ScanWrapperCallback;

/**
 * 使用BluetoothAdapter.LeScanCallback的扫描实现
 *
 */
class BluetoothScannerImplJB extends BleScannerCompat {
    /**
     * One instance is kept in a field because stopLeScan finds the scan to end by this same
     * callback object.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            scanWrapperCallback.onLeScan(device, rssi, scanRecord);
        }
    };

    @Override
    public void startScan(ScanWrapperCallback scanCallback) {
        super.startScan(scanCallback);
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    @Override
    public void stopScan() {
        super.stopScan();
        bluetoothAdapter.stopLeScan(leScanCallback);
    }
}
