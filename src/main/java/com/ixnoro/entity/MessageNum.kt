/*
 * Holds two counters, messageNum and newsNum, each starting at zero.
 */
package com.ixnoro.entity

data class MessageNum(
    var messageNum: Int = 0,
    var newsNum: Int = 0
)
