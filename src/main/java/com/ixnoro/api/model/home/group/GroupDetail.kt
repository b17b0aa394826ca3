/*
 * Holds one immutable record of 30 values about a group class, its shop, teacher, price and
 * purchase flags, with no logic of its own.
 */
package com.ixnoro.api.model.home.group

/**
 * Every property is a non-null val, so an instance can only change through copy; the generated
 * equals and hashCode compare all 30 values, and the day and times stay unparsed Strings.
 */
data class GroupDetail(val buynum: Int,
        val class_begin_day: String,
        val class_begin_time: String,
        val class_des: String,
        val class_end_time: String,
        val class_id: Int,
        val class_name: String,
        val class_num: Int,
        val class_pic: String,
        val class_queue: Int,
        val class_shop: Int,
        val shop_name: String,
        val class_teacher: Int,
        val orderType: Int,
        val product_id: Int,
        val product_price: Double,
        val operate_flag: Int,//操作旗标
        val payFlag: Int,//支付标记
        val user_class_id: String,
        val queuenum: Int,
        val shop_addr: String,
        val stars: Int,
        val statue: Int,
        val teacher_avatar: String,
        val teacher_name: String,
        val teacher_phone: String,
        val isFirstBuy: Int,//是否首次购买
        val hasCard: Int,//是否拥有会员卡
        val packetId: Int,//红包Id
        val trailId: Int//体验课Id
)
