// Stand-in for the Tencent IM SDK: the logged-in user's conversation list.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    /** nextSeq is the offset of the page; the newest conversation comes first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager.getInstance().call((s, u) -> {
            List<V2TIMConversation> all = s.conversationList(u);
            int from = (int) Math.min(Math.max(0, nextSeq), all.size());
            int to = Math.min(all.size(), from + Math.max(0, count));
            return new V2TIMConversationResult(to, to >= all.size(), new ArrayList<>(all.subList(from, to)));
        }, callback);
    }

    /** conversationID is "c2c_" + user ID or "group_" + group ID. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMManager.getInstance().call((s, u) -> {
            V2TIMConversation c = s.conversation(u, conversationID);
            if (c == null) throw new V2TIMStandInServer.Failure(V2TIMStandInServer.ERR_INVALID_PARAMETERS, "conversation not found");
            return c;
        }, callback);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager.getInstance().call((s, u) -> {
            if (!s.deleteConversation(u, conversationID)) {
                throw new V2TIMStandInServer.Failure(V2TIMStandInServer.ERR_INVALID_PARAMETERS, "conversation not found");
            }
            return null;
        }, callback);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        V2TIMManager.getInstance().call((s, u) -> {
            V2TIMConversation c = s.pin(u, conversationID, isPinned);
            if (c == null) throw new V2TIMStandInServer.Failure(V2TIMStandInServer.ERR_INVALID_PARAMETERS, "conversation not found");
            V2TIMManager.getInstance().dispatchConversationChanged(c);
            return null;
        }, callback);
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !V2TIMManager.getInstance().conversationListeners.contains(listener)) {
            V2TIMManager.getInstance().conversationListeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        V2TIMManager.getInstance().conversationListeners.remove(listener);
    }
}
