/*
 * Declares the shared circle actions that five of the presenter contracts here inherit: following
 * a user, deleting a comment and favoring a comment.
 */
package com.ixnoro.presenter.circle

import com.framwork.base.IBasePresenter

interface ICircleOperationPresenter : IBasePresenter {

    /*
    *关注
     */
    fun addFocus(operateType: String, focusUserId: String, userId: String)

    /*
    *删除评论
     */
    fun deleteComment(msgId: String, userId: String)

    /*
   * 点赞
    */
    fun toFavorComment(msgId: String, userId: String)
}
