package com.ixnoro.entity

//查询下的原长文
data class FilterArticle(
    val articleId: Int,
    val avatar: String,
    val content: String,
    val cover: String,
    val createUser: Int,
    val favorNum: Int,
    val nickname: String,
    val title: String
)
