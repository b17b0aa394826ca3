// Stand-in for the Tencent IM SDK: the in-memory IM "server" shared by every client of this JVM
// (accounts, blacklists, groups, messages and each user's conversations). The public static
// methods are the server-side account/group operations a backend would call; loadGroups takes the start
// groups of a data file ("imGroups").
package com.tencent.imsdk.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class V2TIMStandInServer {
    static final int ERR_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_INVALID_RECEIVER = 20003;
    static final int ERR_IN_BLACKLIST = 20007;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_MUTED = 10017;

    static final String AT_ALL = "__kImSDK_MesssageAtALL__";
    private static final int MEMBER_PAGE = 100;

    /** A failed request: code and description as the SDK reports them. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static final class Group {
        final V2TIMGroupInfo info = new V2TIMGroupInfo();
        final LinkedHashMap<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final List<V2TIMMessage> messages = new ArrayList<>();
    }

    static final class Conv {
        int unread;
        boolean pinned;
        V2TIMMessage last;
        final List<V2TIMGroupAtInfo> atInfos = new ArrayList<>();
    }

    private static final V2TIMStandInServer INSTANCE = new V2TIMStandInServer();

    private final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private final Map<String, LinkedHashSet<String>> blacklists = new HashMap<>();
    private final Map<String, List<V2TIMMessage>> c2c = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<String, Conv>> convs = new HashMap<>();
    private final Map<String, Set<String>> hidden = new HashMap<>();
    private long nextSeq = 1;

    private V2TIMStandInServer() {
    }

    static V2TIMStandInServer get() {
        return INSTANCE;
    }

    // ---- server-side operations (as a backend would do them) ----

    /** Creates the account, or updates the given non-null profile fields of an existing one. */
    public static void importAccount(String userID, String nickName, String faceUrl) {
        synchronized (INSTANCE) {
            V2TIMUserFullInfo info = INSTANCE.account(userID);
            if (nickName != null) info.setNickname(nickName);
            if (faceUrl != null) info.setFaceUrl(faceUrl);
        }
    }

    /** Creates a group owned by ownerUserID with the given members (accounts are created as needed). */
    public static void createGroup(String groupID, String groupType, String groupName, String ownerUserID, List<String> memberUserIDs) {
        synchronized (INSTANCE) {
            Group g = new Group();
            g.info.setGroupID(groupID);
            g.info.setGroupType(groupType);
            g.info.setGroupName(groupName);
            g.info.setOwner(ownerUserID);
            g.info.setCreateTime(System.currentTimeMillis() / 1000);
            INSTANCE.groups.put(groupID, g);
            INSTANCE.addMember(g, ownerUserID, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER);
            if (memberUserIDs != null) {
                for (String id : memberUserIDs) {
                    if (!g.members.containsKey(id)) {
                        INSTANCE.addMember(g, id, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
                    }
                }
            }
        }
    }

    /**
     * Start data: groups as a data file holds them, each {groupID, groupType, groupName, notification,
     * introduction, members: [{phone} or {userID, nickname}]}, the first member the owner. A phone names an
     * app account (accountOfPhone gives it: user_id, nickname, avatar; null if there is none); a userID an
     * IM account with its nickname. Each member finds the group among their conversations with a join notice.
     */
    public static void loadGroups(JsonArray data, Function<String, JsonObject> accountOfPhone) {
        if (data == null) return;
        for (JsonElement e : data) {
            JsonObject g = e.getAsJsonObject();
            List<String> ids = new ArrayList<>();
            for (JsonElement m : g.getAsJsonArray("members")) {
                JsonObject o = m.getAsJsonObject();
                if (o.has("phone")) o = accountOfPhone.apply(text(o, "phone"));
                String id = o == null ? null : o.has("user_id") ? text(o, "user_id") : text(o, "userID");
                if (id == null) continue;
                importAccount(id, text(o, "nickname"), o.has("avatar") ? text(o, "avatar") : text(o, "faceUrl"));
                ids.add(id);
            }
            String groupID = text(g, "groupID");
            if (ids.isEmpty() || groupID == null) continue;
            String name = text(g, "groupName");
            createGroup(groupID, g.has("groupType") ? text(g, "groupType") : "Work", name != null ? name : groupID, ids.get(0), ids);
            synchronized (INSTANCE) {
                Group group = INSTANCE.groups.get(groupID);
                group.info.setNotification(text(g, "notification"));
                group.info.setIntroduction(text(g, "introduction"));
                List<V2TIMGroupMemberInfo> joined = new ArrayList<>();
                for (V2TIMGroupMemberFullInfo m : group.members.values()) joined.add(INSTANCE.copy(m));
                INSTANCE.tips(group, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, null, joined);
            }
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** Adds members and tells the group with a join notice. Returns false if the group does not exist. */
    public static boolean addGroupMembers(String groupID, List<String> userIDs) {
        synchronized (INSTANCE) {
            Group g = INSTANCE.groups.get(groupID);
            if (g == null) return false;
            List<V2TIMGroupMemberInfo> added = new ArrayList<>();
            for (String id : userIDs) {
                if (!g.members.containsKey(id)) {
                    added.add(INSTANCE.copy(INSTANCE.addMember(g, id, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER)));
                }
            }
            if (!added.isEmpty()) {
                INSTANCE.tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, null, added);
            }
            return true;
        }
    }

    /** Removes members (not the owner) with a kick notice. Returns false if the group does not exist. */
    public static boolean removeGroupMembers(String groupID, List<String> userIDs) {
        synchronized (INSTANCE) {
            Group g = INSTANCE.groups.get(groupID);
            if (g == null) return false;
            List<V2TIMGroupMemberInfo> removed = new ArrayList<>();
            for (String id : userIDs) {
                V2TIMGroupMemberFullInfo m = g.members.get(id);
                if (m != null && m.role != V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER) {
                    removed.add(INSTANCE.copy(m));
                }
            }
            if (!removed.isEmpty()) {
                INSTANCE.tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED, null, removed);
                for (V2TIMGroupMemberInfo m : removed) {
                    g.members.remove(m.userID);
                }
                g.info.setMemberCount(g.members.size());
                V2TIMManager.getInstance().dispatchKicked(groupID, removed);
            }
            return true;
        }
    }

    /** Sends a text message as fromUserID to toUserID (a backend's send-as-user call). False if refused. */
    public static boolean sendText(String fromUserID, String toUserID, String text) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        msg.textElem = new V2TIMTextElem(text);
        try {
            INSTANCE.send(fromUserID, msg, toUserID, null);
            return true;
        } catch (Failure f) {
            return false;
        }
    }

    /** Deletes a group; its members lose the group conversation. */
    public static boolean dismissGroup(String groupID) {
        synchronized (INSTANCE) {
            Group g = INSTANCE.groups.remove(groupID);
            if (g == null) return false;
            for (String member : g.members.keySet()) {
                LinkedHashMap<String, Conv> list = INSTANCE.convs.get(member);
                if (list != null) list.remove("group_" + groupID);
            }
            V2TIMManager.getInstance().dispatchDismissed(groupID, g.members.keySet());
            return true;
        }
    }

    // ---- used by the client classes (all under the server lock) ----

    V2TIMUserFullInfo account(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.setUserID(userID);
            profiles.put(userID, info);
        }
        return info;
    }

    synchronized V2TIMUserFullInfo profile(String userID) {
        return userID == null ? null : profiles.get(userID);
    }

    synchronized List<V2TIMUserFullInfo> profiles(List<String> userIDs) {
        List<V2TIMUserFullInfo> out = new ArrayList<>();
        for (String id : userIDs) {
            V2TIMUserFullInfo info = profiles.get(id);
            if (info != null) out.add(info.copy());
        }
        return out;
    }

    synchronized List<String> blacklist(String user) {
        LinkedHashSet<String> set = blacklists.get(user);
        return set == null ? new ArrayList<>() : new ArrayList<>(set);
    }

    synchronized List<V2TIMFriendOperationResult> changeBlacklist(String user, List<String> ids, boolean add) {
        LinkedHashSet<String> set = blacklists.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            blacklists.put(user, set);
        }
        List<V2TIMFriendOperationResult> out = new ArrayList<>();
        for (String id : ids) {
            if (add && !profiles.containsKey(id)) {
                out.add(new V2TIMFriendOperationResult(id, ERR_INVALID_RECEIVER, "user not found"));
                continue;
            }
            if (add) set.add(id); else set.remove(id);
            out.add(new V2TIMFriendOperationResult(id, 0, "OK"));
        }
        return out;
    }

    /** Stores and delivers a message from sender; returns the affected users. */
    synchronized void send(String sender, V2TIMMessage msg, String receiver, String groupID) throws Failure {
        msg.sender = sender;
        if (groupID != null && !groupID.isEmpty()) {
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo me = g.members.get(sender);
            if (me == null) throw new Failure(ERR_NO_PERMISSION, "not a group member");
            if (me.muteUntil > System.currentTimeMillis() / 1000) throw new Failure(ERR_MUTED, "you are muted in this group");
            msg.groupID = groupID;
            stamp(msg);
            g.messages.add(msg);
            for (String member : g.members.keySet()) {
                deliver(member, "group_" + groupID, msg);
            }
        } else {
            if (receiver == null || !profiles.containsKey(receiver)) throw new Failure(ERR_INVALID_RECEIVER, "invalid receiver");
            LinkedHashSet<String> black = blacklists.get(receiver);
            if (black != null && black.contains(sender)) throw new Failure(ERR_IN_BLACKLIST, "blocked by the receiver");
            msg.receiver = receiver;
            stamp(msg);
            String key = pairKey(sender, receiver);
            List<V2TIMMessage> list = c2c.get(key);
            if (list == null) {
                list = new ArrayList<>();
                c2c.put(key, list);
            }
            list.add(msg);
            deliver(sender, "c2c_" + receiver, msg);
            if (!receiver.equals(sender)) deliver(receiver, "c2c_" + sender, msg);
        }
    }

    /** Newest first, older than lastMsg, without the messages the user deleted. */
    synchronized List<V2TIMMessage> history(String user, String peer, String groupID, int count, V2TIMMessage lastMsg) throws Failure {
        List<V2TIMMessage> all;
        if (groupID != null) {
            Group g = group(groupID);
            if (!g.members.containsKey(user)) throw new Failure(ERR_NO_PERMISSION, "not a group member");
            all = g.messages;
        } else {
            all = c2c.get(pairKey(user, peer));
        }
        List<V2TIMMessage> out = new ArrayList<>();
        if (all == null) return out;
        Set<String> gone = hidden.get(user);
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            V2TIMMessage m = all.get(i);
            if (lastMsg != null && m.seq >= lastMsg.seq) continue;
            if (gone != null && gone.contains(m.msgID)) continue;
            out.add(m);
        }
        return out;
    }

    synchronized void hide(String user, List<V2TIMMessage> messages) {
        Set<String> gone = hidden.get(user);
        if (gone == null) {
            gone = new HashSet<>();
            hidden.put(user, gone);
        }
        for (V2TIMMessage m : messages) gone.add(m.msgID);
        for (Conv c : conversations(user).values()) {
            if (c.last != null && gone.contains(c.last.msgID)) c.last = null;
        }
    }

    synchronized void hideC2C(String user, String peer) {
        List<V2TIMMessage> all = c2c.get(pairKey(user, peer));
        if (all != null) hide(user, all);
    }

    synchronized void markRead(String user, String conversationID) {
        Conv c = conversations(user).get(conversationID);
        if (c != null) {
            c.unread = 0;
            c.atInfos.clear();
        }
    }

    synchronized List<V2TIMConversation> conversationList(String user) {
        List<V2TIMConversation> out = new ArrayList<>();
        for (String id : conversations(user).keySet()) out.add(snapshot(user, id));
        Collections.sort(out, (a, b) -> Long.compare(time(b), time(a)));
        return out;
    }

    synchronized V2TIMConversation conversation(String user, String conversationID) {
        return conversations(user).containsKey(conversationID) ? snapshot(user, conversationID) : null;
    }

    synchronized boolean deleteConversation(String user, String conversationID) {
        Conv c = conversations(user).remove(conversationID);
        if (c == null) return false;
        if (conversationID.startsWith("c2c_")) hideC2C(user, conversationID.substring(4));
        return true;
    }

    synchronized V2TIMConversation pin(String user, String conversationID, boolean pinned) {
        Conv c = conversations(user).get(conversationID);
        if (c == null) return null;
        c.pinned = pinned;
        return snapshot(user, conversationID);
    }

    synchronized List<V2TIMGroupInfoResult> groupsInfo(List<String> ids) {
        List<V2TIMGroupInfoResult> out = new ArrayList<>();
        for (String id : ids) {
            Group g = groups.get(id);
            if (g != null) out.add(new V2TIMGroupInfoResult(0, "", g.info.copy()));
        }
        return out;
    }

    synchronized void setGroupInfo(String user, V2TIMGroupInfo change) throws Failure {
        Group g = group(change.getGroupID());
        if (!g.members.containsKey(user)) throw new Failure(ERR_NO_PERMISSION, "not a group member");
        if (change.getGroupName() != null) g.info.setGroupName(change.getGroupName());
        if (change.getNotification() != null) g.info.setNotification(change.getNotification());
        if (change.getIntroduction() != null) g.info.setIntroduction(change.getIntroduction());
        if (change.getFaceUrl() != null) g.info.setFaceUrl(change.getFaceUrl());
        tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE, g.members.get(user), new ArrayList<>());
    }

    synchronized List<V2TIMGroupMemberFullInfo> members(String groupID, List<String> ids) throws Failure {
        Group g = group(groupID);
        List<V2TIMGroupMemberFullInfo> out = new ArrayList<>();
        for (String id : ids) {
            V2TIMGroupMemberFullInfo m = g.members.get(id);
            if (m != null) out.add(copy(m));
        }
        return out;
    }

    synchronized V2TIMGroupMemberInfoResult memberPage(String groupID, long from) throws Failure {
        Group g = group(groupID);
        List<V2TIMGroupMemberFullInfo> all = new ArrayList<>(g.members.values());
        List<V2TIMGroupMemberFullInfo> page = new ArrayList<>();
        int start = (int) Math.max(0, from);
        for (int i = start; i < all.size() && page.size() < MEMBER_PAGE; i++) page.add(copy(all.get(i)));
        long next = start + page.size() < all.size() ? start + page.size() : 0;
        return new V2TIMGroupMemberInfoResult(next, page);
    }

    synchronized void setMemberInfo(String user, String groupID, V2TIMGroupMemberFullInfo change) throws Failure {
        Group g = group(groupID);
        V2TIMGroupMemberFullInfo target = g.members.get(change.getUserID());
        if (target == null) throw new Failure(ERR_NO_PERMISSION, "not a group member");
        if (!user.equals(change.getUserID()) && !isManager(g, user)) throw new Failure(ERR_NO_PERMISSION, "no permission");
        if (change.getNameCard() != null) target.nameCard = change.getNameCard();
    }

    synchronized void mute(String user, String groupID, String userID, int seconds) throws Failure {
        Group g = group(groupID);
        V2TIMGroupMemberFullInfo target = g.members.get(userID);
        if (target == null || !isManager(g, user) || target.role == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER) {
            throw new Failure(ERR_NO_PERMISSION, "no permission");
        }
        target.muteUntil = seconds <= 0 ? 0 : System.currentTimeMillis() / 1000 + seconds;
        List<V2TIMGroupMemberInfo> changed = new ArrayList<>();
        changed.add(copy(target));
        tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE, g.members.get(user), changed,
                new V2TIMGroupMemberChangeInfo(userID, Math.max(0, seconds)));
    }

    synchronized void quit(String user, String groupID) throws Failure {
        Group g = group(groupID);
        V2TIMGroupMemberFullInfo me = g.members.get(user);
        if (me == null) throw new Failure(ERR_NO_PERMISSION, "not a group member");
        if (me.role == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER) throw new Failure(ERR_OWNER_CANNOT_QUIT, "the owner cannot quit");
        g.members.remove(user);
        g.info.setMemberCount(g.members.size());
        List<V2TIMGroupMemberInfo> left = new ArrayList<>();
        left.add(copy(me));
        tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT, left.get(0), left);
    }

    // ---- internals ----

    private Group group(String groupID) throws Failure {
        Group g = groupID == null ? null : groups.get(groupID);
        if (g == null) throw new Failure(ERR_GROUP_NOT_FOUND, "group not found");
        return g;
    }

    private static boolean isManager(Group g, String user) {
        V2TIMGroupMemberFullInfo m = g.members.get(user);
        return m != null && m.role >= V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
    }

    private V2TIMGroupMemberFullInfo addMember(Group g, String userID, int role) {
        account(userID);
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = userID;
        m.role = role;
        m.joinTime = System.currentTimeMillis() / 1000;
        g.members.put(userID, m);
        g.info.setMemberCount(g.members.size());
        return m;
    }

    private V2TIMGroupMemberFullInfo copy(V2TIMGroupMemberFullInfo m) {
        V2TIMGroupMemberFullInfo c = new V2TIMGroupMemberFullInfo();
        V2TIMUserFullInfo p = profiles.get(m.userID);
        c.userID = m.userID;
        c.nameCard = m.nameCard;
        c.nickName = p == null ? null : p.getNickName();
        c.faceUrl = p == null ? null : p.getFaceUrl();
        c.role = m.role;
        c.muteUntil = m.muteUntil;
        c.joinTime = m.joinTime;
        return c;
    }

    private void tips(Group g, int type, V2TIMGroupMemberInfo op, List<V2TIMGroupMemberInfo> members, V2TIMGroupMemberChangeInfo... changes) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;
        msg.groupTipsElem = new V2TIMGroupTipsElem(type, op, members);
        Collections.addAll(msg.groupTipsElem.memberChangeInfoList, changes);
        msg.groupID = g.info.getGroupID();
        msg.sender = op == null ? null : op.userID;
        stamp(msg);
        g.messages.add(msg);
        Set<String> to = new LinkedHashSet<>(g.members.keySet());
        for (V2TIMGroupMemberInfo m : members) to.add(m.userID);
        for (String member : to) deliver(member, "group_" + g.info.getGroupID(), msg);
    }

    private void stamp(V2TIMMessage msg) {
        // One counter numbers messages across all conversations, unlike Tencent IM, where a group
        // message's seq counts within that group.
        msg.seq = nextSeq++;
        msg.msgID = "msg-" + msg.seq;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
    }

    private void deliver(String user, String conversationID, V2TIMMessage msg) {
        LinkedHashMap<String, Conv> list = conversations(user);
        Conv c = list.get(conversationID);
        boolean created = c == null;
        if (created) {
            c = new Conv();
            list.put(conversationID, c);
        }
        c.last = msg;
        boolean fromOther = !user.equals(msg.sender);
        if (fromOther && msg.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            c.unread++;
            if (msg.groupID != null) {
                boolean atMe = msg.groupAtUserList.contains(user);
                boolean atAll = msg.groupAtUserList.contains(AT_ALL);
                if (atMe || atAll) {
                    int type = atMe && atAll ? V2TIMGroupAtInfo.AT_TYPE_AT_ALL_AT_ME
                            : atMe ? V2TIMGroupAtInfo.AT_TYPE_AT_ME : V2TIMGroupAtInfo.AT_TYPE_AT_ALL;
                    c.atInfos.add(new V2TIMGroupAtInfo(msg.seq, type));
                }
            }
        }
        V2TIMManager.getInstance().dispatchDelivered(user, msg, fromOther, snapshot(user, conversationID), created);
    }

    private LinkedHashMap<String, Conv> conversations(String user) {
        LinkedHashMap<String, Conv> list = convs.get(user);
        if (list == null) {
            list = new LinkedHashMap<>();
            convs.put(user, list);
        }
        return list;
    }

    private V2TIMConversation snapshot(String user, String conversationID) {
        Conv c = conversations(user).get(conversationID);
        V2TIMConversation v = new V2TIMConversation();
        v.conversationID = conversationID;
        if (conversationID.startsWith("group_")) {
            v.type = V2TIMConversation.V2TIM_GROUP;
            v.groupID = conversationID.substring(6);
            Group g = groups.get(v.groupID);
            v.showName = g == null ? v.groupID : g.info.getGroupName();
            v.faceUrl = g == null ? null : g.info.getFaceUrl();
        } else {
            v.type = V2TIMConversation.V2TIM_C2C;
            v.userID = conversationID.substring(4);
            V2TIMUserFullInfo p = profiles.get(v.userID);
            v.showName = p == null || p.getNickName() == null || p.getNickName().isEmpty() ? v.userID : p.getNickName();
            v.faceUrl = p == null ? null : p.getFaceUrl();
        }
        v.unreadCount = c.unread;
        v.pinned = c.pinned;
        v.lastMessage = c.last;
        v.groupAtInfoList = new ArrayList<>(c.atInfos);
        return v;
    }

    private static long time(V2TIMConversation c) {
        return c.lastMessage == null ? 0 : c.lastMessage.seq;
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }
}
