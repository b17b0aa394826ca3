package com.ixnoro.event

/**
 * 删除群聊成员
 */
class DeleteMemberEvent : BaseEvent()
