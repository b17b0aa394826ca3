package com.ixnoro.api.model.my

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A dictionary entry (card type, report reason): id, shown text dict_value and order_type.
 * Parcelable because the member-center pages receive their card type as a fragment argument.
 */
@Parcelize
data class MemberType(
    val id: Int,
    val dict_value: String?,
    val order_type: String?
) : Parcelable
