/*
 * BaseEvent with no fields, so the class itself is the whole message.
 */
package com.ixnoro.rxbus.event;

import com.ixnoro.rxbus.event.base.BaseEvent;

/**
 * 解散群
 */
public class DismissGroupEvent extends BaseEvent {

    public DismissGroupEvent() {
    }
}
