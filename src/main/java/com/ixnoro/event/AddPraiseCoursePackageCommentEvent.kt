package com.ixnoro.event

/**
 * 课程包评论点赞
 */

class AddPraiseCoursePackageCommentEvent : BaseEvent()
