/*
 * A shared error handler that shows the throwable's message as a toast and then starts location
 * through MapLocationManager anyway.
 */
package com.ixnoro.module.home

import com.framwork.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import io.reactivex.functions.Consumer

object PermissionErrorToastConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ToastUtils.showToast(throwable.message)
        MapLocationManager.newInstance().startLocation()
    }
}
