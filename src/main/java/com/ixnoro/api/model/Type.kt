/*
 * Groups a product's TypeLei entries with its name, days and id.
 */
package com.ixnoro.api.model

data class Type(val typeLei: List<TypeLei>, val typeName: String, val product_days: Int, val product_id: Int)
