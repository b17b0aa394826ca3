package com.ixnoro.event

/**
 * 健身角色信息修改
 */

class RoleChangeEvent : BaseEvent()
