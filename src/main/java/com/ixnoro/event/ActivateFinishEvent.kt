package com.ixnoro.event

/**
 * 激活完成
 */
class ActivateFinishEvent : BaseEvent()
