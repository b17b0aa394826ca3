package com.ixnoro.event

/**
 * 取消预约
 */
class CancelMachineAppointEvent : BaseEvent()
