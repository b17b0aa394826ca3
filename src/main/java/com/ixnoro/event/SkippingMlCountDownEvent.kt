package com.ixnoro.event

/**
 * 跳绳（SDK 绳）请求开始 3…2…1 倒计时：type 为模式
 */
class SkippingMlCountDownEvent(var type: Int) : BaseEvent()
