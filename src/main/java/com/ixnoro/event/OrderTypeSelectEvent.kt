package com.ixnoro.event

/**
 * 订单类型选择
 */
class OrderTypeSelectEvent(val orderType: Int) : BaseEvent()
