package com.ixnoro.event

/**
 * 跳绳设备回传的计数：type 为模式，count 为本次已跳个数
 */
class SkippingBackEvent(var type: Int, var count: Int) : BaseEvent()
