/*
 * Read-only data class pairing a product's name and numeric type id with a list of Type entries.
 */
package com.ixnoro.api.model

data class FitnessPacket(
    val productName: String,
    val product_type_id: Int,
    val typeList: List<Type>
)
