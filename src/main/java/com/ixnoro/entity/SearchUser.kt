package com.ixnoro.entity

/**
 * A user found by the search.
 */
data class SearchUser(
    var userId: String? = "",
    var nickname: String? = "",
    var avatar: String? = "",
    var comment: String? = "",
    var isFocus: String? = "0"
)
