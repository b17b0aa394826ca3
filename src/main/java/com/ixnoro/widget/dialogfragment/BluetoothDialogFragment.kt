/*
 * Scans for Bluetooth devices in a bottom sheet and reports found devices to callbacks the host
 * registers. The type string picks the scanner: "1" uses the platform LE scanner with a name
 * filter, "2" uses SkipSDKManager and forwards each BleInfo, and any other value starts no scan.
 * The stop button and onDestroy both stop whichever scan was chosen.
 */
package com.ixnoro.widget.dialogfragment

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.view.View
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ToastUtils
import com.ralvadex.bluetoothlib.sdk.BleInfo
import com.ralvadex.bluetoothlib.sdk.OnScanCallBack
import com.ralvadex.bluetoothlib.sdk.SkipSDKManager

/**
 * With type "1", bluetoothAdapter must be non-null, or the `!!` in initView throws.
 */
class BluetoothDialogFragment(var type: String, private var bluetoothAdapter: BluetoothAdapter?) : BaseSheetDialogFragment() {
    /**
     * Holds matching devices in the order first seen, with no duplicates, for the type "1" scan.
     */
    private var list: MutableList<BluetoothDevice> = mutableListOf()
    private var deviceBlock: ((BluetoothDevice) -> Unit)? = null

    fun setSelectCallback(block: (BluetoothDevice) -> Unit) {
        this.deviceBlock = block
    }

    private var deviceMlBlock: ((BleInfo) -> Unit)? = null

    fun setSelectMlCallback(block: (BleInfo) -> Unit) {
        this.deviceMlBlock = block
    }

    override fun initView(view: View) {
        super.initView(view)
        // The scan starts as soon as the view is set up, so callbacks should be registered before
        // the dialog is shown.
        if (type == "1") {
            bluetoothAdapter!!.bluetoothLeScanner.startScan(callback)
        } else if (type == "2") {
            SkipSDKManager.getInstance().scan(mActivity, object : OnScanCallBack {
                override fun onStart() {}
                override fun onScan(data: BleInfo) {
                    // Every SDK scan result is forwarded as is, with no filtering or
                    // deduplication.
                    deviceMlBlock?.invoke(data)
                }

                override fun onStop() {}
            })
        }
        requireView().findViewById<TextView>(R.id.tv_stop_conn).setOnClickListener {
            if (type == "1") {
                bluetoothAdapter!!.bluetoothLeScanner.stopScan(callback)
            } else if (type == "2") {
                SkipSDKManager.getInstance().stopScan()
            }
            dismiss()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_bluetooth
    }

    /**
     * Skips results with no device or no name, and keeps only those whose name contains one of the
     * three listed substrings.
     */
    private val callback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            if (result.device == null) {
                return
            }
            if (result.device.name.isNullOrEmpty()) {
                return
            }
            if (result.device.name.contains("Xiangyang") || result.device.name.contains("Shinyoung") || result.device.name.contains("LINING 591")) {
                if (!list.contains(result.device)) {
                    list.add(result.device)
                }
                if (list.isNotEmpty() && list.size >= 1) {
                    // The callback gets list[0], the first match ever seen, on every later match
                    // too, so a second device never reaches deviceBlock.
                    deviceBlock?.invoke(list[0])
                }
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // Only a toast is shown on failure; the sheet stays open and the scan is not retried.
            ToastUtils.showToast("蓝牙扫描失败，请稍后重试")
        }
    }

    override fun getHeight(): Int {
        // Half the real screen height, as in the phone dialog.
        return (DisplayUtils.realHeight() * 0.5).toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the platform or SDK scan on teardown even if the dialog was closed some other way.
        bluetoothAdapter?.bluetoothLeScanner?.stopScan(callback)
        if (type == "2") {
            SkipSDKManager.getInstance().stopScan()
        }
    }
}
