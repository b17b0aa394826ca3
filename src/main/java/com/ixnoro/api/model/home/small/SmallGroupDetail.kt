package com.ixnoro.api.model.home.small

/**
 * Only shop_name is nullable here; every other field, including shop_addr and the teacher fields,
 * is declared non-null. Note that class_num holds the applicable students rather than a count.
 */
data class SmallGroupDetail(
    //  班级介绍
    val class_info: String,
    //  班级名称
    val class_name: String,
    //  适用学生
    val class_num: String,
    //  班级价格
    val class_price: Double,
    //  班级id
    val product_id: Int,
    //  标签
    val product_type_id: Int,
    //  剩余名额
    val remaining: Int,
    //  门店id
    val shopId: Int,
    //  门店名称
    val shop_name: String?,
    //  门店地址
    val shop_addr: String,
    //  班级图片
    val show_pic: String,
    //  星级
    val stars: Int,
    //  老师头像
    val teacherAvatar: String,
    //  老师姓名
    val teacherName: String,
    //  老师电话
    val teacherPhone: String,
    //  老师id
    val teacher_id: Int
)
