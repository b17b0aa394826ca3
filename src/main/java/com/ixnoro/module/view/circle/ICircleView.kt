/*
 * Circle home callbacks that add header, circle list and recommended member results, each with a
 * failure method, to paged loading and shared operations.
 */
package com.ixnoro.module.view.circle

import com.framwork.base.ILoadDataView
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.model.circle.CircleHead
import com.ixnoro.api.model.circle.RecommendMember

interface ICircleView<T> : ILoadDataView<T> , ICircleOperationView {
    fun coterieIndexSuc(list: CircleHead)
    fun coterieIndexFail(msg: String)

    fun selectCoterieListSuc(list: List<Circle>)
    fun selectCoterieListFail(msg: String)

    fun selectBigVListSuc(list: List<RecommendMember>)
    fun selectBigVListFail(msg: String)

    /**
     * Carries no data and has no failure counterpart.
     */
    fun selectPostEmpty()

}
