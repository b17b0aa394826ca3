package com.ixnoro.api.model.my

/**
 * A dictionary entry (card type, report reason): id, shown text dict_value and order_type.
 */
data class MemberType(
    val id: Int,
    val dict_value: String?,
    val order_type: String?
)
