package com.ixnoro.event

import com.ixnoro.entity.CourseAndArticleComment

/** 添加课程评论 */
class AddSingleCourseCommentEvent(var comment: CourseAndArticleComment) : BaseEvent()
