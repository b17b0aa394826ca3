package com.ixnoro.event

/**
 * Carries one mutable tag string for receivers of this pay result.
 */
class WxPayResultEvent(var tag: String) : BaseEvent() {
}
