package com.ixnoro.module

/**
 * A no-op used where a () -> Unit callback is required.
 */
object FocusAction : () -> Unit {
    override fun invoke() {
    }
}
