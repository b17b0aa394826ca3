package com.ixnoro.event

/**
 * 跳绳（SDK 绳）开始：type 为模式，只有同模式的页面响应
 */
class SkippingMlstartEvent(var type: Int) : BaseEvent()
