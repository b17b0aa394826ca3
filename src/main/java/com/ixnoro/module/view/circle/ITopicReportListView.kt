/*
 * Report list callbacks that add only reply results to paged loading and the shared operations.
 */
package com.ixnoro.module.view.circle

import com.framwork.base.ILoadDataView

interface ITopicReportListView<T> : ILoadDataView<T>,ICircleOperationView {
    //回复留言
    fun toReCommentSuc()
    fun toReCommentFail(msg: String)


}
