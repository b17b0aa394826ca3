package com.ixnoro.event

/**
 * 添加门店课程评论
 */

class AddShopCourseCommentEvent : BaseEvent()
