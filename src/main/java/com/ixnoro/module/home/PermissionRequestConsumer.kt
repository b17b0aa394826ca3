/*
 * Handles a boolean permission result. A denial shows the location card with a no-permission hint
 * and sets the status that HeaderClickListener checks. A grant requests permissions[1] and [2] and
 * passes their result to PermissionResultConsumer, or any error to PermissionErrorConsumer.
 */
package com.ixnoro.module.home

import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class PermissionRequestConsumer(val fragment: HomeFragment,
    private val rxPermissions: RxPermissions) : Consumer<Boolean> {

    override fun accept(aBoolean: Boolean) {
        if (!aBoolean) {
            fragment.locationCv?.visibility = View.VISIBLE
            fragment.locationOpenHintTv?.text = "未开启位置权限，无法提供精准服务。"
            fragment.locationStatus = fragment.LOC_STAUS_NO_PER
        } else {
            rxPermissions
                    .request(fragment.permissions[1],
                            fragment.permissions[2])
                    .compose(fragment.bindToLifecycle())
                    .subscribe(PermissionResultConsumer(this), PermissionErrorConsumer(this))
        }
    }
}
