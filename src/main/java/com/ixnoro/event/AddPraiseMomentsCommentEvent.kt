/*
 * No fields; the event's class alone identifies it to subscribers.
 */
package com.ixnoro.event

class AddPraiseMomentsCommentEvent : BaseEvent()
