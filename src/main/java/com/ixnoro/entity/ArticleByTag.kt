/*
 * Holds article fields, each nullable with an empty-string or zero default, so callers may omit
 * any.
 */
package com.ixnoro.entity

data class ArticleByTag(
    val articleId: String? = "",
    val favorNum: String? = "",
    val isFavor: String? = "",
    val title: String? = "",
    val uselessNum: String? = "",
    val cover : String? ="",
    val content : String? = "",
    var readNum: Int? = 0,
    var userId: String? = "",
    var create_time: String? = "",
    var nickname: String? = ""
)
