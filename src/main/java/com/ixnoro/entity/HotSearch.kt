package com.ixnoro.entity

/**
 * 热搜 内容实体类
 */
data class HotSearch(
    val content: String,
    val isShowIcon: Boolean,
    val iconResId: Int
)
