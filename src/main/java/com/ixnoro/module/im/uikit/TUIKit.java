/*
 * Starts the IM SDK once with a settings object and passes SDK callbacks on to every registered
 * IMEventListener. Connection, kick-off, signature-expiry and new-message events go straight to
 * the listeners. Conversation changes first update ConversationManagerKit and only then reach the
 * listeners. login and logout wrap the SDK calls so that conversation data is loaded for the new
 * user, or torn down after logout, before the caller hears the result.
 */
package com.ixnoro.module.im.uikit;

import android.content.Context;

import com.ixnoro.module.im.uikit.base.IMEventListener;
import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.module.im.uikit.config.TUIKitConfigs;
import com.ixnoro.module.im.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the chat UI kit: starts the IM SDK, logs in/out and passes SDK events on to the
 * registered IMEventListeners and to ConversationManagerKit.
 */
public class TUIKit {

    private static final String MODULE = "TUIKit";
    private static Context sAppContext;
    private static TUIKitConfigs sConfigs;
    private static boolean sInited;
    /**
     * The list is static, so listeners stay registered until removed, and a listener that is never
     * removed keeps its owner reachable.
     */
    private static final List<IMEventListener> sIMEventListeners = new ArrayList<>();

    private static final V2TIMSDKListener sSdkListener = new V2TIMSDKListener() {
        @Override
        public void onConnectSuccess() {
            // Each dispatch walks a copy of the list, so a listener may add or remove listeners
            // inside its callback without a ConcurrentModificationException.
            for (IMEventListener l : new ArrayList<>(sIMEventListeners)) l.onConnected();
        }

        @Override
        public void onConnectFailed(int code, String error) {
            for (IMEventListener l : new ArrayList<>(sIMEventListeners)) l.onDisconnected(code, error);
        }

        @Override
        public void onKickedOffline() {
            for (IMEventListener l : new ArrayList<>(sIMEventListeners)) l.onForceOffline();
        }

        @Override
        public void onUserSigExpired() {
            for (IMEventListener l : new ArrayList<>(sIMEventListeners)) l.onUserSigExpired();
        }
    };

    private static final V2TIMAdvancedMsgListener sMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener l : new ArrayList<>(sIMEventListeners)) l.onNewMessage(msg);
        }
    };

    private static final V2TIMConversationListener sConversationListener = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            refresh(conversationList);
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            refresh(conversationList);
        }

        // The kit's cached conversations are updated before the listeners run, so a listener that
        // reads from ConversationManagerKit sees the new state.
        private void refresh(List<V2TIMConversation> list) {
            ConversationManagerKit.getInstance().onRefreshConversation(list);
            for (IMEventListener l : new ArrayList<>(sIMEventListeners)) l.onRefreshConversation(list);
        }
    };

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        // The application context is kept whenever there is one, so this static field does not
        // hold an activity alive.
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfigs = configs;
        // sInited holds initSDK's result, so isInited reports false when the SDK did not start.
        sInited = V2TIMManager.getInstance().initSDK(sAppContext, sdkAppID, configs.getSdkConfig(), sSdkListener);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(sMsgListener);
        V2TIMManager.getConversationManager().addConversationListener(sConversationListener);
    }

    public static boolean isInited() {
        return sInited;
    }

    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userid, usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The unread total (tab dot, offline badge) follows the user that just logged in.
                ConversationManagerKit.getInstance().loadConversation(null);
                // The callback must be non-null here and in logout, because both paths call it
                // without a check.
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    public static void logout(final IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Cached conversations are cleared only after a successful logout; on failure they
                // stay.
                ConversationManagerKit.getInstance().destroyConversation();
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static TUIKitConfigs getConfigs() {
        // Falls back to the shared TUIKitConfigs object when init has not stored one.
        if (sConfigs == null) {
            sConfigs = TUIKitConfigs.getConfigs();
        }
        return sConfigs;
    }

    /**
     * A listener already registered is not added again.
     */
    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sIMEventListeners.contains(listener)) {
            sIMEventListeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sIMEventListeners.remove(listener);
    }
}
