package com.ixnoro.event

/**
 * 支付成功
 */
class PaySuccessEvent : BaseEvent()
