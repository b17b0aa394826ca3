package com.ixnoro.event

/**
 * 门店课程点赞
 */

class AddPraiseShopCourseCommentEvent : BaseEvent()
