package com.ixnoro.api.model

/**
 * 分类（指示器的一个标题）
 */
data class ClassifyResponse(
    var id: Int = 0,
    var name: String = ""
)
