/*
 * Adds list queries to the shared circle actions: a big-V list, posts, circle lists and a circle
 * index.
 */
package com.ixnoro.presenter.circle

interface ICirclePresenter : ICircleOperationPresenter {

    fun selectBigVList()

    /**
     * isRefresh is the only Boolean here; the paging arguments in the other calls are passed as
     * Strings.
     */
    fun selectPost(isRefresh: Boolean, focus: String, userId: String)

    /*
   *圈子列表
    */
    fun selectCoterieList(currentPage: String, isFocus: String, pageSize: String, userId: String)

    fun coterieIndex(currentPage: String, configName: String, pageSize: String)
}
