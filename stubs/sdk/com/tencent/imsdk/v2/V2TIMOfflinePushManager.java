// Stand-in for the Tencent IM SDK: offline push (no push service here; only the app state is kept).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private boolean background;
    private int badgeCount;

    V2TIMOfflinePushManager() {
    }

    /**
     * Only stores the state; the SDK reports it to the server.
     */
    public void doBackground(int unreadCount, V2TIMCallback callback) {
        background = true;
        badgeCount = unreadCount;
        if (callback != null) V2TIMManager.getInstance().post(callback::onSuccess);
    }

    public void doForeground(V2TIMCallback callback) {
        background = false;
        if (callback != null) V2TIMManager.getInstance().post(callback::onSuccess);
    }
}
