package com.ixnoro.event

/**
 * 退出登录
 */
class LoginOutEvent : BaseEvent()
