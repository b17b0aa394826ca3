/*
 * Lets any event object publish itself on the default EventBus, either normally or as a sticky
 * event.
 */
package com.ixnoro.rxbus.event.base;

import org.greenrobot.eventbus.EventBus;

public class BaseEvent {

    public void post() {
        EventBus.getDefault().post(this);
    }

    public void postStick() {
        EventBus.getDefault().postSticky(this);
    }
}
