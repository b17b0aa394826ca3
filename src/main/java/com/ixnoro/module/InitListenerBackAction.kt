/*
 * Function object that, when invoked, runs the activity's onBackPressedSupport.
 */
package com.ixnoro.module

/**
 * 点击返回键的事件
 */
private class InitListenerBackAction(private val activity: OrderConfirmActivity) : () -> Unit {
    override fun invoke() = activity.onBackPressedSupport()
}
