/*
 * One column entry pairing the numeric columnId and tag with its columnName and subtitle text.
 */
package com.ixnoro.entity

data class TabInfo(
    val columnId: Int,
    val tag: Int,
    val columnName: String,
    val subtitle: String
)
