package com.ixnoro.entity

/**
 * 我的页面的Recycler元素
 * @property url 头像
 * @property name 标题
 * @property num 数量
 */

data class MyItemEntity(
    var url:String,
    var num:Int,
    var name:String
)
