package com.ixnoro.event

/**
 * 新手指引显示
 */

class ShowNewUserGuideEvent(var isCanShow: Boolean = false, var isShow: Boolean = false) : BaseEvent()
