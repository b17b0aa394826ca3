package com.ixnoro.widget.dialogfragment

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.BluetoothDialogAdapter
import com.ixnoro.adapter.BluetoothDialogMlAdapter
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ralvadex.bluetoothlib.sdk.BleInfo
import com.ralvadex.bluetoothlib.sdk.OnScanCallBack
import com.ralvadex.bluetoothlib.sdk.SkipSDKManager
import kotlinx.android.synthetic.main.dialog_bluetooth_list.*

//蓝牙列表
class BluetoothListFragment(var type: String, private var bluetoothAdapter: BluetoothAdapter?) :
    BaseSheetDialogFragment() {
    private var deviceBlock: ((BluetoothDevice) -> Unit)? = null
    private var deviceMlBlock: ((BleInfo) -> Unit)? = null
    private val bluetoothAdapterXy by lazy { BluetoothDialogAdapter() }
    private val bluetoothAdapterMl by lazy { BluetoothDialogMlAdapter() }
    private val list = mutableListOf<BluetoothDevice>()
    private val listMl = mutableListOf<BleInfo>()

    fun setSelectCallback(block: ((BluetoothDevice) -> Unit)?) {
        deviceBlock = block
    }

    fun setSelectMlCallback(block: ((BleInfo) -> Unit)?) {
        deviceMlBlock = block
    }

    override fun initView(view: View?) {
        super.initView(view)
        when (type) {
            "1", "3" -> {
                // Types "1" and "3" scan through the platform LE scanner and share one list
                // adapter; a null bluetoothAdapter throws here, since the !! is applied before any
                // check.
                bluetoothAdapter!!.bluetoothLeScanner.startScan(callback)
                rlv_bluetooth.layoutManager = LinearLayoutManager(mContext)
                rlv_bluetooth.adapter = bluetoothAdapterXy
                bluetoothAdapterXy.addChildClickViewIds(R.id.tv_to_conn)
                bluetoothAdapterXy.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.tv_to_conn -> {
                            // Scanning stops before the pick is handed on, so no later result can
                            // add rows after a device is chosen.
                            bluetoothAdapter?.bluetoothLeScanner?.stopScan(callback)
                            val item = adapter.getItem(position) as BluetoothDevice
                            // The chosen address is persisted under "BluetoothAddress" before the
                            // callback runs, so the callback can already read it.
                            SPUtils.put("BluetoothAddress", item.address)
                            deviceBlock?.invoke(item)
                            // Both lists are emptied on every pick, so a later scan starts from no
                            // rows; the adapter keeps its last list until setList is called again.
                            list.clear()
                            listMl.clear()
                        }
                    }
                }
            }
            "2" -> {
                rlv_bluetooth.layoutManager = LinearLayoutManager(mContext)
                rlv_bluetooth.adapter = bluetoothAdapterMl
                bluetoothAdapterMl.addChildClickViewIds(R.id.tv_to_conn)
                bluetoothAdapterMl.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.tv_to_conn -> {
                            val item = adapter.getItem(position) as BleInfo
                            deviceMlBlock?.invoke(item)
                            list.clear()
                            listMl.clear()
                        }
                    }
                }
                // Type "2" scans through SkipSDKManager instead of the platform scanner, and only
                // results named exactly "XML" are kept.
                SkipSDKManager.getInstance().scan(
                    mActivity as Activity,
                    object : OnScanCallBack {
                        override fun onScan(data: BleInfo) {
                            if (data.bleName == "XML") {
                                // contains() relies on BleInfo equality; repeated advertisements
                                // from one device add a row only once.
                                if (!listMl.contains(data)) {
                                    listMl.add(data)
                                    bluetoothAdapterMl.setList(listMl)
                                }
                            }
                        }

                        override fun onStart() {
                        }

                        override fun onStop() {
                        }
                    })
            }
        }
        tv_stop_conn_list.setOnClickListener {
            // Type "3" has no branch here, so its platform scan keeps running until onDestroy
            // stops it.
            if (type == "1")
                bluetoothAdapter!!.bluetoothLeScanner.stopScan(callback)
            else if (type == "2")
                SkipSDKManager.getInstance().stopScan()
            list.clear()
            listMl.clear()
            dismiss()
        }
    }

    override fun getHeight(): Int {
        return (DisplayUtils.realHeight() * 0.8).toInt()
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_bluetooth_list
    }

    // Both scanners are stopped whatever the type, so leaving by any path ends a scan still
    // running.
    override fun onDestroy() {
        super.onDestroy()
        list.clear()
        listMl.clear()
        bluetoothAdapter?.bluetoothLeScanner?.stopScan(callback)
        SkipSDKManager.getInstance().stopScan()
    }

    // Only devices whose name matches a supported model for the current type are listed
    private val callback = object : ScanCallback() {
        // Type "1" keeps names containing any of three substrings, type "3" only "QN-Rope"; a
        // result with no device or an empty name is dropped.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device ?: return
            if (device.name.isNullOrEmpty()) return
            if (type == "1") {
                if (device.name.contains("Xiangyang") || device.name.contains("Shinyoung") || device.name.contains("LINING 591")) {
                    // BluetoothDevice equality is by address, so a device seen again in later
                    // results is listed once.
                    if (!list.contains(device)) {
                        list.add(device)
                        bluetoothAdapterXy.setList(list)
                    }
                }
            } else if (type == "3") {
                if (device.name.contains("QN-Rope")) {
                    if (!list.contains(device)) {
                        list.add(device)
                        bluetoothAdapterXy.setList(list)
                    }
                }
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // A failed scan only shows a toast; the scan is not retried.
            ToastUtils.showToast("蓝牙扫描失败，请稍后重试")
        }
    }
}
