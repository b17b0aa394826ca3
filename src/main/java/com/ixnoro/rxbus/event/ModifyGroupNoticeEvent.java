/*
 * BaseEvent that holds the notice string passed to its constructor in the public notice field.
 */
package com.ixnoro.rxbus.event;

import com.ixnoro.rxbus.event.base.BaseEvent;

/**
 * 通知刷新数据
 */

public class ModifyGroupNoticeEvent extends BaseEvent {

    public String notice;

    public ModifyGroupNoticeEvent(String noticeDetails) {
        this.notice = noticeDetails;
    }
}
