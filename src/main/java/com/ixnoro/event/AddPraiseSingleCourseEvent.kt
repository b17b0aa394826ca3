package com.ixnoro.event

/**
 * 评论点赞
 */

class AddPraiseSingleCourseEvent : BaseEvent()
