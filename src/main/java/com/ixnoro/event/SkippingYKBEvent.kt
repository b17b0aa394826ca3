package com.ixnoro.event

/**
 * Holds four mutable values: type, count, time and an end flag.
 */
class SkippingYKBEvent(var type: Int, var count: Int, var time: Int, var isEnd: Boolean) : BaseEvent(){
}
