package com.ixnoro.entity

/**
 * 我的课程表实体类
 *
 * @property recordId    记录id
 * @property isComment   是否已点评
 * @property productPic  产品图片
 * @property productName 产品名称
 * @property shopId      舞馆id
 * @property shopName    舞馆名称
 * @property teacherId   教师id
 * @property teacherName 教师名称
 * @property teacherAvatar 老师头像
 * @property classId     班级id
 * @property beginDate   上课日期 2018-12-29
 * @property beginTime   上课时间 16:50
 * @property classBeginTime 上课日期与时间，以空格分开，格式为 2018-12-29 16:50
 * @property classType 课程类型
 */
data class MyCourseRecord(
    var content: String? = "",
    var beginDate: String? = "",
    var beginTime: String? = "",
    var classBeginTime: String? = "",
    var classId: String? = "",
    var classType: String? = "",
    var createTime: String? = "",
    var dayName: String? = "",
    var isComment: Int? = 0,
    var operatorFlag: Int? = -1,
    var productName: String? = "",
    var productPic: String? = "",
    var recordId: String? = "",
    var shopId: String? = "",
    var shopName: String? = "",
    var teacherAvatar: String? = "",
    var teacherId: String? = "",
    var teacherName: String? = "",
    /**
     * 视频名
     */
    var videoName: String? = ""
)
