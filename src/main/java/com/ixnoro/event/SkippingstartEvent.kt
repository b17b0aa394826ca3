package com.ixnoro.event

/**
 * 跳绳开始（倒计时结束）：type 为模式（1 时长、2 个数、3 自由），只有同模式的页面响应
 */
class SkippingstartEvent(var type: Int) : BaseEvent()
