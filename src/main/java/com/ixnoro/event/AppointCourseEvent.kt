package com.ixnoro.event

/**
 * 预约课程
 */
class AppointCourseEvent : BaseEvent()
