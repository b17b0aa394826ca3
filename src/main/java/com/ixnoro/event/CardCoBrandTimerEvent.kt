/*
 * Publishes a timer reading: a fixed time value plus a mutable counting flag.
 */
package com.ixnoro.event

class CardCoBrandTimerEvent(val time: Long, var isCounting: Boolean) : BaseEvent()
