/*
 * Pairs a string tag with a Bundle so receivers can select events by tag. The tag starts empty and
 * the bundle null unless the constructor or the setters set them, and getTAG reads the tag back.
 */
package com.ixnoro.rxbus.event;

import android.os.Bundle;

/**
 * 广播，接收处理，实现fragment/activity 之间通信
 */

public class MessageEvent {

    private String tag = "";
    private Bundle bundle;

    public MessageEvent() {
    }

    public MessageEvent(String tag, Bundle bundle) {
        this.tag = tag;
        this.bundle = bundle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTAG() {
        return tag;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
