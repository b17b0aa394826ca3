/*
 * Offers a list of navigation apps and, on a tap, hands the start and destination coordinates and
 * names to the matching MapUtil launcher. initView sets the header text and fills the list;
 * initEvent maps each tapped label to a branch. Every launcher branch checks that its app is
 * installed, then checks the coordinates, and dismisses the dialog before launching. A failed
 * check shows a toast and leaves the dialog open, while a label with no branch of its own just
 * dismisses.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixnoro.api.model.LatLng
import com.ixnoro.utils.MapUtil
import com.ixnoro.utils.ToastUtils

class MapNavigationDialogFragment(private val startLatLng: LatLng,private val startName:String, private val destinationLatLng: LatLng,private val destinationName:String) : ListDialogFragment() {
    override fun initView(view: View) {
        super.initView(view)
        tvLeft.text = "\u9009\u62e9\u4f7f\u7528\u7684\u5bfc\u822a\u5730\u56fe"
        // The first entry equals the label matched by the openGaoDeNavi branch; the second has no
        // branch of its own and falls through to else.
        val deviceList = arrayListOf("\u9ad8\u5fb7\u5730\u56fe","\u53d6\u6d88")
        updateList(deviceList)
    }

    override fun initEvent() {
        super.initEvent()
        // Items are matched by their label text rather than position, so any change to the list's
        // strings must be mirrored in the when labels.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            when(mAdapter.getItem(i)) {
                "\u767e\u5ea6\u5730\u56fe" -> {
                    if (!MapUtil.isBaiduMapInstalled()) {
                        ToastUtils.showToast("\u8bf7\u5148\u5b89\u88c5\u767e\u5ea6\u5730\u56fe")
                        // return@setOnItemClickListener leaves only this click handler, so the
                        // dialog stays open after the toast.
                        return@setOnItemClickListener
                    }
                    if(startLatLng!=null&&destinationLatLng!=null) {
                        dismiss()
                        MapUtil.openBaiDuNavi(mContext, startLatLng.latitude!!, startLatLng.longitude!!,startName, destinationLatLng.latitude!!,destinationLatLng.longitude!!,destinationName)
                        return@setOnItemClickListener
                    }else{
                        ToastUtils.showToast("\u7ecf\u7eac\u5ea6\u4e3a\u7a7a")
                        return@setOnItemClickListener

                    }
                }
                "\u9ad8\u5fb7\u5730\u56fe"-> {
                    if (!MapUtil.isAMapInstalled(mContext)) {
                        ToastUtils.showToast("\u8bf7\u5148\u5b89\u88c5\u9ad8\u5fb7\u5730\u56fe")
                        return@setOnItemClickListener
                    }
                    // All four coordinates are checked before the !! uses in the call below, so a
                    // missing latitude or longitude ends in a toast.
                    if(startLatLng.latitude!=null&&startLatLng.longitude!=null&&destinationLatLng.latitude!=null&&destinationLatLng.longitude!=null) {
                        // The dialog is dismissed before the navigation app is launched.
                        dismiss()
                        MapUtil.openGaoDeNavi(mContext, startLatLng.latitude!!, startLatLng.longitude!!,startName, destinationLatLng.latitude!!,destinationLatLng.longitude!!,destinationName)
                        return@setOnItemClickListener

                    }else{

                        ToastUtils.showToast("\u7ecf\u7eac\u5ea6\u4e3a\u7a7a")
                        return@setOnItemClickListener

                    }
                }
                "\u817e\u8baf\u5730\u56fe"-> {
                    if (!MapUtil.isTencentMapInstalled()) {
                        ToastUtils.showToast("\u8bf7\u5148\u5b89\u88c5\u817e\u8baf\u5730\u56fe")
                        return@setOnItemClickListener
                    }
                    if(startLatLng!=null&&destinationLatLng!=null) {
                        dismiss()
                        MapUtil.openTencentMap(mContext, startLatLng.latitude!!, startLatLng.longitude!!,startName, destinationLatLng.latitude!!,destinationLatLng.longitude!!,destinationName)
                        return@setOnItemClickListener
                    }else{
                        ToastUtils.showToast("\u7ecf\u7eac\u5ea6\u4e3a\u7a7a")
                        return@setOnItemClickListener
                    }
                }
                else -> {
                    // Any other label, including the second list entry, closes the dialog without
                    // launching anything.
                    dismiss()
                }
            }
        }
    }

    fun show(activity: FragmentActivity) {
        // Shows through the base class with the fixed tag "map_navigation".
        super.show(activity, "map_navigation")
    }
}
