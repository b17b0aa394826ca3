/*
 * Static facade over the Ble library for app code. init configures and creates the library with
 * fixed options; scanning, connecting, disconnecting and status queries then delegate to
 * Ble.getInstance(). Scan results are filtered and relayed to a BtDeviceCallback. The library's
 * locker object is exposed so callers can share the lock held while scan callbacks run.
 */
package com.ralvadex.bluetoothlib.ble.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralvadex.bluetoothlib.ble.Ble;
import com.ralvadex.bluetoothlib.ble.callback.BleConnectCallback;
import com.ralvadex.bluetoothlib.ble.callback.BleScanCallback;
import com.ralvadex.bluetoothlib.ble.callback.BleStatusCallback;
import com.ralvadex.bluetoothlib.ble.callback.wrapper.BleWrapperCallback;
import com.ralvadex.bluetoothlib.ble.model.BleDevice;
import com.ralvadex.bluetoothlib.ble.model.BleFactory;
import com.ralvadex.bluetoothlib.ble.model.BleRssiDevice;
import com.ralvadex.bluetoothlib.ble.request.Rproxy;
import com.ralvadex.bluetoothlib.ble.request.ScanRequest;

import java.util.UUID;

//外部调用 封装好的类

/**
 * 蓝牙连接操作
 *
 */
public class BtConnetUtil {

    /**
     * Call this before the other helpers here. The outcome of create is only logged, so callers
     * are not told whether initialisation failed.
     */
    public static void init(Context context, BleWrapperCallback bleWrapperCallback) {

        Ble.options()
                .setLogBleEnable(true)  //设置是否输出日志
                .setThrowBleException(true)  //设置是否抛出蓝牙异常
                .setLogTAG("AndroidBLE")   //设置全局蓝牙EXCEPTION日志TAG
                .setAutoConnect(true)   //设置是否自动连接
                .setIgnoreRepeat(true) //设置是否过滤扫描到的设备(已扫描到的不会再次扫描)
                .setConnectFailedRetryCount(3)  //连接异常时（如蓝牙协议栈错乱），重新连接次数
                .setConnectTimeout(5000L)   //设置连接超时时长
                .setScanPeriod(12000L)    //设置扫描时长
                .setMaxConnectNum(1)   //最大连接数量
                .setUuidWriteCha(UUID.fromString("00005304-0000-0041-4c50-574953450000"))  //全局通用
                .setFactory(new BleFactory<BleRssiDevice>() {     //针对rssi
                    @Override
                    public BleRssiDevice create(String address, String name) {
                        return new BleRssiDevice(address, name);
                    }
                })
                .setBleWrapperCallback(bleWrapperCallback)
                .create(context, new Ble.InitCallback() {
                    @Override
                    public void success() {
                        Log.v("sss","成功");
                    }
                    @Override
                    public void failed(int failCode) {
                        Log.v("sss","失败");

                    }
                });

    }

    public static void released(){
        Ble.getInstance().released();
    }

    /**
     * 扫描设备接口
     */
    public static void bleScanDevice(final BtDeviceCallback deviceCallback) {

        //调起蓝牙扫描设备的回调
        Ble<BleRssiDevice> ble = Ble.getInstance();
        ble.startScan(new BleScanCallback<BleRssiDevice>() {
            @Override
            public void onLeScan(final BleRssiDevice device, int rssi, byte[] scanRecord) {
                // Holds the library's locker while delivering a result, so code that locks
                // getLocker() while reading its device list cannot run at the same moment as a
                // callback.
                synchronized (ble.getLocker()) {//同步代码块

                    // Devices with a null or empty name are dropped and never reach
                    // deviceCallback.
                    if (!TextUtils.isEmpty(device.getBleName())) {

                        //扫描到的设备回调
                        deviceCallback.onLeScan(device, rssi, scanRecord);
                    }
                }
            }

            @Override
            public void onStart() {
                // The base handler runs first, then the app callback; onStop and onScanFailed keep
                // the same order.
                super.onStart();
                deviceCallback.onStart();
            }

            @Override
            public void onStop() {
                super.onStop();
                deviceCallback.onStop();
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                deviceCallback.onScanFailed(errorCode);
            }
        });
    }


    /**
     * 连接设备
     */
    public static void bindingBleDevice(BleDevice bleDevice, BleConnectCallback<BleDevice> bleConnectCallback) {
            Ble.getInstance().connect(bleDevice, bleConnectCallback);
    }

    /**
     * 取消连接
     */
    public static void unBindingBleDevice(BleDevice bleDevice){
        // An attempt in progress is cancelled and a live link is disconnected; a device in neither
        // state is left alone.
        if (bleDevice.isConnecting()) {
            Ble.getInstance().cancelConnecting(bleDevice);
        } else if (bleDevice.isConnected()) {
            Ble.getInstance().disconnect(bleDevice);
        }
    }


    /**
     * 取消连接时 取消绑定时
     */
    public static void unBindingCallBack( BleConnectCallback<BleDevice> bleConnectCallback){
        Ble.getInstance().cancelCallback(bleConnectCallback);
    }


    /**
     * 设置蓝牙全局状态回调
     */
    public static void setBleStatusCallback( BleStatusCallback bleStatusCallback){
        Ble.getInstance().setBleStatusCallback(bleStatusCallback);
    }

    /**
     * 终止扫描设备
     */
    public static void stopScan(){
        // Checks first, so calling this when no scan is running does nothing.
        if (Ble.getInstance().isScanning()) {
            Ble.getInstance().stopScan();
        }
    }


    /**
     * 是否支持蓝牙
     */
    public static boolean isSupportBle(Context context) {
        BluetoothAdapter bluetoothAdapter = Ble.getInstance().getBluetoothAdapter();
        // Needs both an adapter and the BLE system feature. The adapter check comes first, so the
        // package manager is not queried when there is no adapter.
        return bluetoothAdapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }


    /**
     * 是否启用蓝牙
     */
    public static boolean isBleEnable() {
        BluetoothAdapter bluetoothAdapter = Ble.getInstance().getBluetoothAdapter();
        // A null adapter counts as disabled instead of throwing.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }


    /**
     * 是否正在扫描
     */
    public static boolean isScanning() {
        // Reads the scan state from the ScanRequest held by Rproxy, not from Ble.isScanning as
        // stopScan does.
        return Rproxy.getRequest(ScanRequest.class).isScanning();
    }

    /**
     * The same object bleScanDevice synchronises on; lock it when reading scan results from
     * another thread.
     */
    public static Object getLocker(){
        return Ble.getInstance().getLocker();
    }
}
