// Stand-in for the Tencent IM SDK: the client of this process - init, login/logout (switches the
// current user), profiles, groups; results and events come on the main thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    private Handler mainHandler;
    private volatile boolean inited;
    private int sdkAppID;
    private volatile String loginUser;
    private V2TIMSDKListener sdkListener;
    private V2TIMGroupListener groupListener;
    final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    interface Op<T> {
        T run(V2TIMStandInServer server, String user) throws V2TIMStandInServer.Failure;
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    static V2TIMStandInServer store() {
        return V2TIMStandInServer.get();
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (context == null || sdkAppID <= 0) {
            return false;
        }
        this.sdkAppID = sdkAppID;
        this.sdkListener = listener;
        this.inited = true;
        if (listener != null) {
            post(listener::onConnectSuccess);
        }
        return true;
    }

    public int getSDKAppID() {
        return sdkAppID;
    }

    /** A user signing in while another is signed in replaces that user. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!inited) {
            fail(callback, V2TIMStandInServer.ERR_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        // Any non-empty userSig is accepted here. The SDK has its server check the signature and
        // fails the login when it does not match.
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(callback, V2TIMStandInServer.ERR_INVALID_PARAMETERS, "invalid userID or userSig");
            return;
        }
        synchronized (store()) {
            store().account(userID);
        }
        loginUser = userID;
        if (callback != null) post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, V2TIMStandInServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        if (callback != null) post(callback::onSuccess);
    }

    /**
     * This stub never reports V2TIM_STATUS_LOGINING, because login completes at once. The SDK
     * reports that status while a login is under way.
     */
    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        call((s, u) -> s.profiles(userIDList), callback);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        call((s, u) -> {
            synchronized (s) {
                V2TIMUserFullInfo me = s.account(u);
                if (info.getNickName() != null) me.setNickname(info.getNickName());
                if (info.getFaceUrl() != null) me.setFaceUrl(info.getFaceUrl());
            }
            return null;
        }, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        call((s, u) -> {
            s.quit(u, groupID);
            return null;
        }, callback);
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        this.groupListener = listener;
    }

    // ---- plumbing shared by the managers ----

    void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    /** Runs op for the logged-in user now; the answer goes to the callback on the main thread. */
    <T> void call(Op<T> op, V2TIMValueCallback<T> cb) {
        String user = loginUser;
        if (!inited || user == null) {
            int code = inited ? V2TIMStandInServer.ERR_NOT_LOGGED_IN : V2TIMStandInServer.ERR_NOT_INITIALIZED;
            if (cb != null) post(() -> cb.onError(code, "not logged in"));
            return;
        }
        try {
            // The op runs at once on the calling thread against the in-process store, with no
            // server round trip. Only the callback is deferred to the main thread.
            T result = op.run(store(), user);
            if (cb != null) post(() -> cb.onSuccess(result));
        } catch (V2TIMStandInServer.Failure f) {
            if (cb != null) post(() -> cb.onError(f.code, f.getMessage()));
        }
    }

    <T> void call(Op<T> op, V2TIMCallback cb) {
        call(op, cb == null ? null : new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T t) {
                cb.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }
        });
    }

    // ---- events from the server, passed on when they concern the logged-in user ----

    void dispatchDelivered(String user, V2TIMMessage msg, boolean fromOther, V2TIMConversation conversation, boolean created) {
        if (!user.equals(loginUser)) return;
        if (fromOther) {
            for (V2TIMAdvancedMsgListener l : msgListeners) post(() -> l.onRecvNewMessage(msg));
        }
        List<V2TIMConversation> list = new ArrayList<>();
        list.add(conversation);
        for (V2TIMConversationListener l : conversationListeners) {
            post(() -> {
                if (created) l.onNewConversation(list); else l.onConversationChanged(list);
            });
        }
    }

    void dispatchConversationChanged(V2TIMConversation conversation) {
        List<V2TIMConversation> list = new ArrayList<>();
        list.add(conversation);
        for (V2TIMConversationListener l : conversationListeners) post(() -> l.onConversationChanged(list));
    }

    void dispatchKicked(String groupID, List<V2TIMGroupMemberInfo> members) {
        V2TIMGroupListener l = groupListener;
        if (l == null || loginUser == null) return;
        // The opUser is always null here, where the SDK passes the member who did the kick.
        post(() -> l.onMemberKicked(groupID, null, members));
    }

    void dispatchDismissed(String groupID, Collection<String> members) {
        V2TIMGroupListener l = groupListener;
        if (l == null || loginUser == null || !members.contains(loginUser)) return;
        // The opUser is always null here, where the SDK passes the member who dismissed the group.
        post(() -> l.onGroupDismissed(groupID, null));
    }
}
