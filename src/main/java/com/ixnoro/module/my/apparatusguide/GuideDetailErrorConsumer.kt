/*
 * A shared, stateless handler for errors from the guide request that shows the throwable's message
 * as a toast.
 */
package com.ixnoro.module.my.apparatusguide

import com.framwork.utils.ToastUtils

import io.reactivex.functions.Consumer

object GuideDetailErrorConsumer: Consumer<Throwable>{
    override fun accept(t: Throwable?) {
        ToastUtils.showToast(t?.message)
    }
}
