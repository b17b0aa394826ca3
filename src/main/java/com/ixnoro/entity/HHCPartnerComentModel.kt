/*
 * Carries one comment's author, text, reply, score and picture, linked to its order, user and
 * partner by integer ids.
 */
package com.ixnoro.entity

data class HHCPartnerComentModel(
    var nickname: String? = "",
    var orderId: Int = 0,
    var userId: Int = 0,
    var partnerId: Int = 0,
    var id: Int = 0,
    var avatar: String? = "",
    var createTime: String? = "",
    var content: String? = "",
    var reContent: String? = "",
    var totalScore: String? = "",
    var pic: String? = ""
)
