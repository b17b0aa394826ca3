/*
 * Same as BluetoothDialogAdapter, but for BleInfo entries. Each row shows bleName and bleAddress,
 * and the "connected" mark appears only on the row whose bleAddress matches the stored
 * "BluetoothAddress".
 */
package com.ixnoro.adapter

import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.utils.SPUtils
import com.ralvadex.bluetoothlib.sdk.BleInfo

class BluetoothDialogMlAdapter : BaseQuickAdapter<BleInfo, BaseViewHolder>(R.layout.item_bluetooth_dialog) {
    override fun convert(holder: BaseViewHolder, device: BleInfo) {
        holder.setText(R.id.tv_item_name, device.bleName)
            .setText(R.id.tv_mac_name, "MAC地址:${device.bleAddress}")
        holder.getView<TextView>(R.id.tv_to_conn).apply {
            // setFlags clears the other paint flags, which is why anti-aliasing is set again on
            // the next line.
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
            paint.setAntiAlias(true)
        }

        // It is read again on every bind, so a newly stored address shows once rows are rebound;
        // an empty value hides every mark.
        val address = SPUtils.get("BluetoothAddress", "")

        holder.getView<TextView>(R.id.tv_connect_mark)
            .visibility = if (address.isNullOrEmpty()) View.GONE else if (address == device.bleAddress) View.VISIBLE else View.GONE
    }
}
