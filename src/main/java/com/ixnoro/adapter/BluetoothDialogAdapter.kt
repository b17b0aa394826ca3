/*
 * Lists scanned Bluetooth devices with name, MAC address and an underlined connect link. A
 * "connected" mark is shown only on the device whose address matches the one stored under
 * "BluetoothAddress".
 */
package com.ixnoro.adapter

import android.bluetooth.BluetoothDevice
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.utils.SPUtils

class BluetoothDialogAdapter :
    BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.item_bluetooth_dialog) {
    override fun convert(holder: BaseViewHolder, device: BluetoothDevice) {
        holder.setText(R.id.tv_item_name, device.name)
            .setText(R.id.tv_mac_name, "MAC地址:${device.address}")
        holder.getView<TextView>(R.id.tv_to_conn).apply {
            // setFlags replaces every paint flag, so anti-aliasing has to be turned back on
            // afterwards.
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
            paint.setAntiAlias(true)
        }

        // This is read on each bind; an empty or null value hides the mark on every row.
        val address = SPUtils.get("BluetoothAddress", "")
        holder.getView<TextView>(R.id.tv_connect_mark)
            .visibility = if (address.isNullOrEmpty()) View.GONE else if (address == device.address) View.VISIBLE else View.GONE
    }
}
