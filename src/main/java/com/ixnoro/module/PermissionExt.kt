/*
 * Kotlin builder for PermissionHelper: the block fills in a PermissionCallbacks, and the helper's
 * listener calls the stored lambdas when results arrive. A handler that was never set stays a
 * no-op.
 */
package com.ixnoro.module

import androidx.fragment.app.FragmentActivity
import com.ixnoro.utils.PermissionHelper

/** 权限申请结果的回调：granted { } 全部授予，denied { } 有被拒绝的 */
class PermissionCallbacks {
    internal var onGranted: () -> Unit = {}
    internal var onDenied: () -> Unit = {}

    fun granted(block: () -> Unit) {
        onGranted = block
    }

    fun denied(block: () -> Unit) {
        onDenied = block
    }
}

/** 申请权限，结果交给 block 里登记的 granted / denied */
fun FragmentActivity.requestPermissions(vararg permissions: String, block: PermissionCallbacks.() -> Unit) {
    // apply runs the block at once, so both handlers are registered before the request starts.
    val callbacks = PermissionCallbacks().apply(block)
    PermissionHelper.with(this).setOnPermissionListener(object : PermissionHelper.OnPermissionListener {
        override fun onPermissionGranted() = callbacks.onGranted()

        override fun onPermissionDenied() = callbacks.onDenied()
    }).requestPermission(*permissions)
}
