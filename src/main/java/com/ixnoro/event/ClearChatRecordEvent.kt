package com.ixnoro.event

/**
 * 清除聊天记录
 */
class ClearChatRecordEvent(var chatId: String) : BaseEvent()
