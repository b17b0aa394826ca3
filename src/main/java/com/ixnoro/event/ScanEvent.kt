package com.ixnoro.event

/**
 * 扫描二维码事件
 */
class ScanEvent(var scannerData: String) : BaseEvent()
