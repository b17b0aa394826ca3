/*
 * Base class for IM SDK event callbacks. Every method is empty, so a subclass overrides only the
 * events it handles, such as connection changes, a forced offline, an expired user signature, new
 * messages or refreshed conversations.
 */
package com.ixnoro.module.im.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * @Description : IMSDK 事件回调
 */
public abstract class IMEventListener {

    /**
     * 网络连接成功
     */
    public void onConnected() {

    }

    /**
     * 网络连接断开
     */
    public void onDisconnected(int code, String desc) {

    }

    public void onWifiNeedAuth(String name) {

    }

    public void onForceOffline() {

    }

    public void onUserSigExpired() {

    }

    public void onNewMessage(V2TIMMessage msg) {

    }

    public void onRefreshConversation(List<V2TIMConversation> conversations) {

    }
}
