package com.ixnoro.event

/**
 * Empty event subclass; receivers act on its class alone, not data.
 */
class StoreStartLocationEvent : BaseEvent() {
}
