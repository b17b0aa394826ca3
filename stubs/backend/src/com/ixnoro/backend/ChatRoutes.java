// Stand-in for the app's backend server (not the real service): the IM account and group calls.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMStandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ixnoro.backend.BackendServer.route;

/**
 * The IM config (sdkAppId), the user signature (the account is imported into the IM server with the
 * app nicknames and avatars, as the backend does before signing), and the group calls the chat screens
 * make: dismiss, exit, kick (the IM server tells the members). The interaction messages of the
 * message centre: others' comments and likes on my posts and who followed me, each read once tapped.
 */
final class ChatRoutes {
    static final int SDK_APP_ID = 1400000001;

    private ChatRoutes() {
    }

    static void register() {
        route("/pub/methods/getTXIMConfig", true, r -> {
            JsonObject v = new JsonObject();
            v.addProperty("IM_SDKAPPID", SDK_APP_ID);
            v.addProperty("KEY", "standin-key");
            return Reply.ok(v);
        });
        route("/pub/methods/getUserSig", true, r -> {
            String uid = MomentsRoutes.uid(r);
            JsonObject u = MomentsRoutes.user(uid);
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            // every app account is an IM account (the backend imports them at registration)
            for (JsonObject a : BackendServer.store().all("users")) {
                V2TIMStandInServer.importAccount(MomentsRoutes.field(a, "user_id"), MomentsRoutes.field(a, "nickname"), MomentsRoutes.field(a, "avatar"));
            }
            // This stub makes the signature from the app id and the user id alone, unlike a real
            // IM user signature, which is signed with the app's secret key and carries an expiry
            // time.
            return Reply.ok("sig-" + SDK_APP_ID + "-" + uid);
        });
        route("/pub/methods/destoryIMGroup", true, r ->
                V2TIMStandInServer.dismissGroup(r.get("groupId")) ? Reply.ok(null) : Reply.fail("群不存在"));
        route("/pub/methods/exitGroup", true, r ->
                V2TIMStandInServer.removeGroupMembers(r.get("im_group_id"), Collections.singletonList(MomentsRoutes.uid(r)))
                        ? Reply.ok(null) : Reply.fail("群不存在"));
        // joining a topic's group chat (HotActivity)
        route("/coterie/addGroupMember", true, r ->
                V2TIMStandInServer.addGroupMembers(r.get("groupId"), Collections.singletonList(MomentsRoutes.uid(r)))
                        ? Reply.ok(null) : Reply.fail("群不存在"));
        route("/pub/methods/deleteGroupMember", true, r -> {
            String ids = r.get("userIds");
            if (ids == null || ids.isEmpty()) {
                return Reply.fail("请选择成员");
            }
            return V2TIMStandInServer.removeGroupMembers(r.get("groupId"), Arrays.asList(ids.split(",")))
                    ? Reply.ok(null) : Reply.fail("群不存在");
        });
        route("/coterie/selectMyMsgNews", true, ChatRoutes::interactions);
        route("/coterie/clickMsgComment", true, r -> read(r.get("id")));
        route("/coterie/clickMsgFavor", true, r -> read(r.get("id")));
        route("/coterie/clickExceptMsg", true, r -> read(r.get("id")));
    }

    /** Newest first: comments ("comment"), likes ("favor") on my posts by others, and new fans ("focus"). */
    private static Reply interactions(Req r) {
        String me = MomentsRoutes.uid(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject post : BackendServer.store().all("posts")) {
            if (!me.equals(MomentsRoutes.field(post, "userId"))) continue;
            String msgId = MomentsRoutes.field(post, "msgId");
            for (JsonObject c : BackendServer.store().all("comments")) {
                if (msgId.equals(MomentsRoutes.field(c, "msgId")) && !me.equals(MomentsRoutes.field(c, "user_id"))) {
                    out.add(message("comment", c, MomentsRoutes.field(c, "user_id"), msgId, MomentsRoutes.field(c, "content")));
                }
            }
            for (JsonObject f : BackendServer.store().all("postFavors")) {
                if (msgId.equals(MomentsRoutes.field(f, "msgId")) && !me.equals(MomentsRoutes.field(f, "userId"))) {
                    out.add(message("favor", f, MomentsRoutes.field(f, "userId"), msgId, MomentsRoutes.field(post, "content")));
                }
            }
        }
        for (JsonObject f : BackendServer.store().all("follows")) {
            if (me.equals(MomentsRoutes.field(f, "focusUserId"))) {
                JsonObject m = message("focus", f, MomentsRoutes.field(f, "userId"), "", "关注了你");
                m.addProperty("isFocus", MomentsRoutes.has("follows", "userId", me, "focusUserId", MomentsRoutes.field(f, "userId")) ? 1 : 0);
                out.add(m);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject m : Store.page(MomentsRoutes.newestFirst(out), r.params)) {
            a.add(m);
        }
        return Reply.ok(a);
    }

    private static JsonObject message(String type, JsonObject source, String from, String msgId, String content) {
        String id = type + "-" + MomentsRoutes.field(source, "id");
        JsonObject u = MomentsRoutes.user(from);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("type", type);
        m.addProperty("msgId", msgId);
        m.addProperty("userId", from);
        m.addProperty("nickname", MomentsRoutes.field(u, "nickname"));
        m.addProperty("avatar", MomentsRoutes.field(u, "avatar"));
        m.addProperty("content", content);
        // the post's first picture (or its video's cover) beside a comment or like
        JsonObject post = msgId.isEmpty() ? null : BackendServer.store().find("posts", "msgId", msgId);
        List<String> pics = MomentsRoutes.strings(post == null ? null : post.get("postPic"));
        m.addProperty("pic", pics.isEmpty() ? MomentsRoutes.field(post, "postCover") : pics.get(0));
        m.addProperty("createTime", MomentsRoutes.field(source, "createTime"));
        m.addProperty("readFlag", BackendServer.store().find("messageReads", "messageId", id) != null ? 1 : 0);
        return m;
    }

    private static Reply read(String id) {
        if (id == null || id.isEmpty()) {
            return Reply.fail("消息不存在");
        }
        if (BackendServer.store().find("messageReads", "messageId", id) == null) {
            JsonObject read = new JsonObject();
            read.addProperty("messageId", id);
            BackendServer.store().add("messageReads", read);
        }
        return Reply.ok(null);
    }
}
