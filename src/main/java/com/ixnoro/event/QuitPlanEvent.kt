package com.ixnoro.event

/**
 * 退出计划
 */
class QuitPlanEvent : BaseEvent()
