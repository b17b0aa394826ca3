/*
 * Adds message-level actions to the shared circle actions: listing a message's favoring users,
 * loading message detail, liking, commenting on a message and replying to a comment.
 */
package com.ixnoro.presenter.circle

interface ITopicDetailPresenter: ICircleOperationPresenter {

    /*
*改消息的点赞列表
 */
    fun getFavorUsers(msgId: String)

    /*
*消息详情-评论
 */
    fun msgInfoPre(msgId: String, userId: String)
    /*
*点赞
 */
    fun toLike(comment_id: String, userId: String)


    /**
     * Unlike toReComment below, this takes no comment_id or toUserId, so it addresses the message
     * itself.
     */
    fun toReCommentMessage(content: String, msgId: String, userId: String)
    /*
    *回复评论
     */
    fun toReComment(comment_id: String, content: String, msgId: String, toUserId: String, userId: String)
}
