package com.ixnoro.event

/**
 * 完成训练计划
 */
class FinishTrainingEvent : BaseEvent()
