package com.ixnoro.event

/**
 * 分享成功事件
 */
class ShareSuccessEvent(var msgId: String) : BaseEvent()
