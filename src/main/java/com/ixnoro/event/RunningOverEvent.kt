package com.ixnoro.event

/**
 * 模拟跑完
 */
class RunningOverEvent : BaseEvent()
