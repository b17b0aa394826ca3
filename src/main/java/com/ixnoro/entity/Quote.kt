/*
 * Holds one quote's fields in a mutable data class. The last five strings are nullable and default
 * to empty, so callers may omit them.
 */
package com.ixnoro.entity

data class Quote(
        var avatar: String,
        var cover: String,
        var id: Int,
        var introduce: String,
        var limit: Int,
        var nickname: String,
        var productId: Int,
        var productName: String,
        var status: Int,
        var trainNum: Int,
        var userId: Int,
        var content: String? = "",
        var reContent: String? = "",
        var reUserId: String? = "",
        var msgId: String? = "",
        var title: String? = ""
)
