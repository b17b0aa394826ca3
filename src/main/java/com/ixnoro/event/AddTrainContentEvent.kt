package com.ixnoro.event

/**
 * 标签数据变更
 */

class AddTrainContentEvent : BaseEvent()
