package com.ixnoro.event

/**
 * 修改用户信息
 */
class ModifyUserInfoEvent : BaseEvent()
