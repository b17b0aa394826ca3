// Stand-in for the Tencent IM SDK: the logged-in user's blacklist (blocked users cannot send to them).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        V2TIMManager.getInstance().call((s, u) -> s.changeBlacklist(u, userIDList, true), callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        V2TIMManager.getInstance().call((s, u) -> s.changeBlacklist(u, userIDList, false), callback);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        V2TIMManager.getInstance().call((s, u) -> {
            List<V2TIMFriendInfo> out = new ArrayList<>();
            for (String id : s.blacklist(u)) {
                V2TIMUserFullInfo p = s.profile(id);
                out.add(new V2TIMFriendInfo(id, p == null ? null : p.copy()));
            }
            return out;
        }, callback);
    }
}
