/*
 * BaseEvent whose only payload is the public chatId given to the constructor.
 */
package com.ixnoro.rxbus.event;

import com.ixnoro.rxbus.event.base.BaseEvent;

public class ClearChatRecordEvent extends BaseEvent {

    public String chatId;

    public ClearChatRecordEvent(String chatId) {
        this.chatId = chatId;
    }
}
