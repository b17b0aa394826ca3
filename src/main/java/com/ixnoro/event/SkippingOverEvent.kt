/*
 * Carries no data, so only its class tells listeners anything.
 */
package com.ixnoro.event

class SkippingOverEvent : BaseEvent() {
}
