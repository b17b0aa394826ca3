/*
 * Adds replying to a comment to the shared circle actions; IBasePresenter also arrives through
 * ICircleOperationPresenter.
 */
package com.ixnoro.presenter.circle

import com.framwork.base.IBasePresenter

interface IRecommentListPresenter : IBasePresenter, ICircleOperationPresenter {

    /*
    *回复评论
     */
    fun toReComment(comment_id: String, content: String, msgId: String, toUserId: String, userId: String)
}
