/*
 * Optional identifiers and a link, each nullable and defaulting to an empty string, so any subset
 * can be given.
 */
package com.ixnoro.api.model.my

data class ExtraInfo(
    val id: String?="",
    val type: String ?="",
    val minceType: String ?="",
    val userId: String ?="",
    val recordId: String ?="",
    val shopId: String ?="",
    val teacherId: String ?="",
    val linkUrl: String ?="",
    val planId: String ?=""
)
