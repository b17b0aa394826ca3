package com.ixnoro.event

/**
 * 删除评论
 */
class DeleteCommentEvent : BaseEvent()
