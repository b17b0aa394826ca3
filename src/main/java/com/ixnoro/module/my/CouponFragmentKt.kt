/*
 * Argument keys shared by CouponFragment.newInstance and its initInjector.
 */
@file:JvmName("CouponFragmentKt")

package com.ixnoro.module.my

internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"
