/*
 * Topic detail callbacks for liking, commenting, replying, listing FavorUser likers and loading
 * PostInfo.
 */
package com.ixnoro.module.view.circle

import com.framwork.base.ILoadDataView
import com.ixnoro.api.model.circle.FavorUser
import com.ixnoro.api.model.circle.PostInfo

interface ITopicDetailView<T> : ILoadDataView<T>, ICircleOperationView{
    //点赞
    fun toLikeSuc()
    fun toLikeFail(msg: String?)

    //留言
    fun toCommentMessageSuc()

    //回复留言
    fun toReCommentSuc()
    fun toReCommentFail(msg: String?)

    fun toReCommentMessageFail(msg:String?)

    //点赞人
    fun getFavorUsersSuc(array: FavorUser?)
    fun getFavorUsersFail(msg: String?)

    //话题结构信息
    fun msgInfoPreSuc(postInfo: PostInfo)
    fun msgInfoPreFail(msg: String?)

}
