/*
 * Holds a comment's id and content plus the user ids and nicknames on both sides.
 */
package com.ixnoro.api.model.circle

data class ReToComment(
    val comment_id: Int,
    val content: String,
    val nickname: String,
    val user_id: Int,
    val re_user_id: Int,
    val toNickname:String
)
