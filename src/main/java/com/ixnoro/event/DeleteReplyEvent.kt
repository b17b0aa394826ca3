package com.ixnoro.event

/**
 * 删除评论回复
 */
class DeleteReplyEvent : BaseEvent()
