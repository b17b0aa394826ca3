package com.ixnoro.entity

/**
 * An order for a partner's course. orderStatus: 0 unpaid, 1 to confirm, 2 to verify, 3 done,
 * 4 closed.
 */
data class HHCPartnerOrderModel(
    var orderId: Int = 0,
    var orderCode: String? = "",
    var orderStatus: Int = 0,
    var partnerId: Int = 0,
    var nickname: String? = "",
    var productName: String? = "",
    var shopName: String? = "",
    var payfee: String? = "",
    var beginTime: String? = "",
    var endTime: String? = "",
    var createTime: String? = "",
    var isComment: Int = 0
)
