/*
 * Handles errors from StuCaseActivity's become-student-case request by showing the throwable's
 * message as a toast.
 */
package com.ixnoro.module.home

import com.framwork.utils.ToastUtils
import io.reactivex.functions.Consumer

internal object ToStuCaseErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        ToastUtils.showToast(throwable.message)
    }
}
