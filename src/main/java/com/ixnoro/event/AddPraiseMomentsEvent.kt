package com.ixnoro.event

/**
 * 朋友圈点赞
 */
class AddPraiseMomentsEvent(var msgId: String) : BaseEvent()
