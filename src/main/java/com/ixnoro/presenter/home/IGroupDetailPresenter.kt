/*
 * Extends the course operations with loading a group class detail and its comments, which take
 * assessment, picture flag and teacher arguments.
 */
package com.ixnoro.presenter.home

interface IGroupDetailPresenter : ICourseOperatePresenter {

    fun getGroupDetail(classId: String)

    fun getGroupComment(classAssess: String, classId: String, picFlag: String, teacherId: String)
}
