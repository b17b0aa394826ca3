package com.ixnoro.entity

/**
文章列表数据
 */
data class ArticleRow(
        val content: String,
        val cover: String,
        val favorNum: Int,
        val id: Int,
        val nickname: String,
        val title: String
)
