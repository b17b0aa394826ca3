package com.ixnoro.event

/**
 * 文章评论点赞事件
 */
class AddPraiseArticleCommentEvent : BaseEvent()
