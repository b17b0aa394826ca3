package com.ixnoro.event

/**
 * Carries one mutable integer progress value, with no range enforced here.
 */
class TrainingProgressEvent(var progress: Int) : BaseEvent() {
}
