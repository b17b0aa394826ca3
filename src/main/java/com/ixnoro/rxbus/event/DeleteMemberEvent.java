/*
 * Payload-free BaseEvent, so subscribers can react only to its type.
 */
package com.ixnoro.rxbus.event;

import com.ixnoro.rxbus.event.base.BaseEvent;

/**
 * 群聊--删除，拉黑成员
 */
public class DeleteMemberEvent extends BaseEvent {

    public DeleteMemberEvent() {
    }

}
