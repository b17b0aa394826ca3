package com.ixnoro.event

/**
 * Carries no data; its class alone signals an order list refresh.
 */
class refreshOrderListEvent : BaseEvent() {
}
