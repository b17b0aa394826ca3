/*
 * Immutable record of a picture URL with its creation time and message type code.
 */
package com.ixnoro.entity

data class UserPic(
    val createTime: String,
    val msgType: Int,
    val url: String
)
