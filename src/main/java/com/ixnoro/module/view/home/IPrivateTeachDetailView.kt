/*
 * Declares callbacks for a private-coach detail page covering the detail, its comments and buying.
 * Each has a success form and a failure form.
 */
package com.ixnoro.module.view.home

import com.framwork.base.IBaseView
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.ixnoro.api.model.home.teach.PrivateTeachComment

interface IPrivateTeachDetailView : IBaseView {

    fun getDetailSuccess(detail: PrivateCoachDetail)

    fun getDetailFailure(msg: String?)

    /**
     * Receives a MutableList, so the implementation may change the list it is handed.
     */
    fun teacherCommentSuccess(mutableList: MutableList<PrivateTeachComment>)

    fun teacherCommentFailure(msg: String?)

    fun buySuccess()

    /**
     * Unlike the other failure callbacks in this contract, msg here is non-null.
     */
    fun buyFailure(msg: String)
}
