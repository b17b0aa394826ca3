package com.ixnoro.event

/**
 * 解散群聊
 */
class DismissGroupEvent : BaseEvent()
