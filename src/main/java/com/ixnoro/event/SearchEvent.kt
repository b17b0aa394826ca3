package com.ixnoro.event

/**
 * 搜索事件
 */
class SearchEvent(var searchContent: String) : BaseEvent()
