/*
 * Goods name and picture with the style and size options offered.
 */
package com.ixnoro.api.model.my

data class GoodsProperty(
    val style: List<String>,
    val size: List<String>,
    val goodsName: String,
    val goodsPic: String
)
