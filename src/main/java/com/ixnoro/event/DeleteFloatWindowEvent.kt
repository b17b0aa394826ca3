package com.ixnoro.event

/**
 * 删除悬浮窗
 */
class DeleteFloatWindowEvent : BaseEvent()
