/*
 * Pairs a description with an integer icon identifier, both fixed after construction.
 */
package com.ixnoro.entity

data class VipRight(val desc:String, val iconResId: Int)
