package com.ixnoro.event

/**
 * 同意隐私协议
 */

class PrivacyEvent : BaseEvent()
