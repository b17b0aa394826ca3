/*
 * Error handler for the permission request made in PermissionRequestConsumer. It logs the error
 * message under the fragment's tag and still starts location through MapLocationManager.
 */
package com.ixnoro.module.home

import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.amap.MapLocationManager
import io.reactivex.functions.Consumer

class PermissionErrorConsumer(private val owner: PermissionRequestConsumer) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        LogAppUtil.e(owner.fragment.TAG,"throwable=${throwable.message}")
        MapLocationManager.newInstance().startLocation()
    }
}
