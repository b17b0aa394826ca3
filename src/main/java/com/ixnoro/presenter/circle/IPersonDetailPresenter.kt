/*
 * Adds a like action, a user's circle list query and a home-page info lookup for a target user to
 * the shared circle actions.
 */
package com.ixnoro.presenter.circle

interface IPersonDetailPresenter: ICircleOperationPresenter {

    /*
*点赞
 */
    fun toLike(comment_id: String, userId: String)

    /*
*获取用户发布列表
 */

    fun selectCoterieList(currentPage: String, isFocus: String, pageSize: String, userId: String)

    fun homePageInfo(targetUser: String, userId: String)

}
