package com.ixnoro.event

/**
 * 添加评论的回复
 */
class AddReplyEvent : BaseEvent()
