package com.ixnoro.event

/**
 * 开机
 */
class OpenMachineEvent : BaseEvent()
