package com.ixnoro.api.model.home.group

/**
 * 课程拼课列表
 * @property teamClassList List<GroupCourse>
 */
class GroupCourseBean(val teamClassList: List<GroupCourse>)
