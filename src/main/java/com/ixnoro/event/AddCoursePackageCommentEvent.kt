package com.ixnoro.event

import com.ixnoro.entity.CoursePackageComment

/**
 * 添加课程包评论
 */
class AddCoursePackageCommentEvent(var comment: CoursePackageComment) : BaseEvent()
