package com.ixnoro.event

/**
 * 生日事件
 */
class BirthDayEvent : BaseEvent()
