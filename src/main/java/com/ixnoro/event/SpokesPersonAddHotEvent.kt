package com.ixnoro.event

/**
 * Carries one mutable user ID string to whoever receives this event.
 */
class SpokesPersonAddHotEvent(var userId: String) : BaseEvent() {

}
