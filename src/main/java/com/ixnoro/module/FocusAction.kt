package com.ixnoro.module

// 关注完成后无需额外处理
internal object FocusAction : () -> Unit {
    /**
     * Intentionally empty.
     */
    override fun invoke() {
    }
}
