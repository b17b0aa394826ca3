package com.ixnoro.event

/**
 * Carries one mutable URL string for receivers of this event.
 */
class VREvent(var vrUrl: String) : BaseEvent() {
}
