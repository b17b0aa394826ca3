/*
 * Holds a private-teaching card's product ids, time, name and price.
 */
package com.ixnoro.api.model.home.teach

data class PrivateTeachCard(
        val productId: Int,
        val product_type_id: Int,
        val time: String,
        val productName: String,
        val productPrice: String
)
