package com.ixnoro.rxbus.event

/**
 * Bus event of a picked comment filter tag: typeId 2..5 a comment type, 6 with pictures, 7 all.
 */
class CommentTypeEvent(val typeId: Int)
