/*
 * A no-argument function whose invoke does nothing, usable as a callback.
 */
package com.ixnoro.module

// 关注完成后无需额外处理
object FocusAction : () -> Unit {
    override fun invoke() {
    }
}
