/*
 * A mutable Parcelable profile record: every field is nullable but defaults to an empty string or
 * zero, so a no-argument instance needs no setup.
 */
package com.ixnoro.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SpokesPersonDetail(
    var vcr: String? = "",
    var address: String? = "",
    var avatar: String? = "",
    var comment: String? = "",
    var realName: String? = "",
    var shopId: Int? = 0,
    var shopName: String? = "",
    var userId: Int? = 0,
    var weixin: String? = "",
    var isFocus: Int? = 0
) : Parcelable
