/*
 * Plain data holder pairing a picture type and count with a mutable string list.
 */
package com.ixnoro.api.model

data class ShopPicInfo(val dictVaule: String, val picCount: Int, val picList: ArrayList<String>, val picType: Int)
