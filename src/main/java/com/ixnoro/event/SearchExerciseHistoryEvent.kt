package com.ixnoro.event

/**
 * 搜索本地歌曲
 */

class SearchExerciseHistoryEvent(var key: String) : BaseEvent()
