package com.ixnoro.event

/**
 * 返回事件
 */
class BackPressedEvent : BaseEvent()
