/*
 * Shared success and failure callbacks for follow, like and delete actions, mixed into the circle
 * views.
 */
package com.ixnoro.module.view.circle

import com.framwork.base.IBaseView

interface ICircleOperationView : IBaseView{
    fun addFocusSuc()
    fun addFocusFail(msg: String?)

    //点赞
    fun toFavorCommentSuc()
    fun toFavorCommentFail(msg: String?)

    //删除
    fun toDeleteCommentSuc()
    fun toDeleteCommentFail(msg: String?)
}
