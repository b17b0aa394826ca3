package com.ixnoro.event

/**
 * Carries no data; its class alone signals the plan state update.
 */
class UpdatePlanStateEvent : BaseEvent() {
}
