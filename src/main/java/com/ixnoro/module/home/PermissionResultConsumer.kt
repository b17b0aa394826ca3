/*
 * Handles the combined result of the request for permissions[1] and [2]. RxPermissions emits true
 * only when both are granted. A grant hides the location card and has the fragment check the
 * location service. Otherwise it shows the card with the no-permission hint and sets
 * LOC_STAUS_NO_PER.
 */
package com.ixnoro.module.home

import android.view.View
import com.ixnoro.utils.LogAppUtil
import io.reactivex.functions.Consumer

class PermissionResultConsumer(private val owner: PermissionRequestConsumer) : Consumer<Boolean> {
    override fun accept(aBoolean: Boolean) {
        LogAppUtil.d(owner.fragment.TAG,"request permissions = $aBoolean")
        if (aBoolean) {
            //开启定位，获取经纬度
            owner.fragment.locationCv?.visibility = View.GONE
            owner.fragment.checkLocationSer()
        } else {
            owner.fragment.locationCv?.visibility = View.VISIBLE
            owner.fragment.locationOpenHintTv?.text = "未开启位置权限，无法提供精准服务。"
            owner.fragment.locationStatus = owner.fragment.LOC_STAUS_NO_PER
        }
    }
}
