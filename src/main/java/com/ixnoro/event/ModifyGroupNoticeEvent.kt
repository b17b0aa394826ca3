package com.ixnoro.event

/**
 * 修改群公告
 */
class ModifyGroupNoticeEvent(var notice: String) : BaseEvent()
