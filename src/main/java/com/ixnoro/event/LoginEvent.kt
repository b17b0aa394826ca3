package com.ixnoro.event

/**
 * 登录成功
 */
class LoginEvent : BaseEvent()
