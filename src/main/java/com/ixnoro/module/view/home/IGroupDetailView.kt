/*
 * Extends the course-operation callbacks with success and failure results for loading a group
 * detail and its comment list.
 */
package com.ixnoro.module.view.home

import com.ixnoro.api.model.home.group.GroupComment
import com.ixnoro.api.model.home.group.GroupDetail

interface IGroupDetailView : ICourseOperateView {

    fun getGroupDetailSuccess(groupDetail: GroupDetail)

    fun getGroupDetailFailure(msg: String?)

    /**
     * Receives a read-only List, and an empty list is still a success value.
     */
    fun getGroupCommentSuccess(list: List<GroupComment>)

    fun getGroupCommentFailure(msg: String?)
}
