package com.ixnoro.event

/**
 * 门店会员开通成功事件
 */

class ShopVipOpenEvent : BaseEvent()
