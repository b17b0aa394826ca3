/*
 * Carries an immutable tab index for subscribers to switch tabs by.
 */
package com.ixnoro.event

class FindTabEvent(val tabIndex: Int) : BaseEvent()
