/*
 * Submits payOrder's data, possibly null, to Alipay PayTask.payV2, returning its result.
 */
package com.ixnoro.module

import com.alipay.sdk.app.PayTask

fun OrderConfirmActivity.alipayPayTask() = PayTask(this).payV2(payOrder?.data, true)
