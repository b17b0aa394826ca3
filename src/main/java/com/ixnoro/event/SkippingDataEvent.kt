/*
 * Bundles integer type, count and time readings with an end flag, all set by one constructor.
 */
package com.ixnoro.event

class SkippingDataEvent : BaseEvent {
    var type = 0
    var count = 0
    var time = 0
    var isEnd = false

    constructor(type: Int, count: Int, time: Int, isEnd: Boolean) {
        this.type = type
        this.count = count
        this.time = time
        this.isEnd = isEnd
    }
}
