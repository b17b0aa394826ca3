package com.ixnoro.event

/**
 * 修改地址
 */
class ModifyAddressEvent : BaseEvent()
