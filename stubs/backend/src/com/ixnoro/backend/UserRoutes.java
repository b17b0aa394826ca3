// Stand-in for the app's backend server (not the real service): binding accounts, changing the phone, face photos.
package com.ixnoro.backend;

import com.google.gson.JsonObject;

import java.util.Collections;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * An account is signed in with a phone ("identifier"), a QQ open id ("qq") or a WeChat open id
 * ("weixin"); bind type "1" is WeChat, "2" QQ, "3" the phone. A phone starting with 999 stands for
 * "no phone". Binding an id that another account holds answers ACCOUNT_MERGE (the other account can
 * be merged in: none of its ids clashes with this account's) or CHANGE_BIND (it clashes: the id can
 * only be moved over). Kept: faces (userId, url).
 */
final class UserRoutes {
    static final int ACCOUNT_MERGE = 60012; // NetCode.ACCOUNT_MERGE
    static final int CHANGE_BIND = 60013;   // NetCode.CHANGE_BIND

    private static final String[] FIELDS = {"weixin", "qq", "identifier"};

    private UserRoutes() {
    }

    static void register() {
        route("/auth/manager/bindQWeiXin", true, UserRoutes::bind);
        route("/auth/manager/changeBinding", false, UserRoutes::changeBinding);
        route("/auth/manager/mergeAccount", false, UserRoutes::merge);
        route("/auth/manager/relieveQWeiXin", true, UserRoutes::unbind);
        route("/auth/manager/changePhone", true, UserRoutes::changePhone);
        route("/auth/manager/addUserFaceInfo", true, UserRoutes::addFace);
        route("/auth/manager/deleteUserFace", false, UserRoutes::deleteFace);
    }

    /** The account field of a bind type, else null. */
    static String field(String type) {
        switch (type) {
            case "1":
                return "weixin";
            case "2":
                return "qq";
            case "3":
                return "identifier";
            default:
                return null;
        }
    }

    static boolean holds(JsonObject user, String field) {
        String v = Store.text(user.get(field));
        return v != null && !v.isEmpty() && !("identifier".equals(field) && v.startsWith("999"));
    }

    private static Reply bind(Req r) {
        JsonObject user = r.user;
        if (!r.get("userId").equals(Store.text(user.get("user_id")))) {
            return Reply.tokenFailure();
        }
        String field = field(r.get("type"));
        String id = r.get("openId");
        if (field == null || id.isEmpty()) {
            return Reply.fail("参数错误");
        }
        if ("identifier".equals(field) && !id.matches("\\d{11}")) {
            return Reply.fail("请输入正确的手机号");
        }
        JsonObject other = store().find("users", field, id);
        if (other == user) {
            return Reply.fail("已绑定该账号");
        }
        if (other == null) {
            set(user, field, id);
            return Reply.ok(null);
        }
        for (String f : FIELDS) {
            if (!f.equals(field) && holds(user, f) && holds(other, f)) {
                return Reply.fail(CHANGE_BIND, "该账号已被其他账号绑定");
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("avatar", text(other, "avatar"));
        m.addProperty("nickname", text(other, "nickname"));
        m.addProperty("phone", holds(other, "identifier") ? text(other, "identifier") : "");
        m.addProperty("qq", text(other, "qq"));
        m.addProperty("weixin", text(other, "weixin"));
        return Reply.of(ACCOUNT_MERGE, "该账号已注册", m);
    }

    /** Moves the id from the account that holds it to this one. */
    private static Reply changeBinding(Req r) {
        JsonObject user = store().find("users", "user_id", r.get("userId"));
        String field = field(r.get("type"));
        String id = r.get("openId");
        if (user == null || field == null || id.isEmpty()) {
            return Reply.fail("参数错误");
        }
        JsonObject other = store().find("users", field, id);
        if (other != null && other != user) {
            clear(other, field);
        }
        set(user, field, id);
        return Reply.ok("");
    }

    /**
     * The account holding the id and this one become one: the one with the phone (else this one) is
     * kept with its password, nickname and data, takes the other's ids and sessions; the other is gone.
     */
    private static Reply merge(Req r) {
        JsonObject user = store().find("users", "user_id", r.get("userId"));
        String field = field(r.get("type"));
        if (user == null || field == null) {
            return Reply.fail("参数错误");
        }
        JsonObject other = store().find("users", field, r.get("openId"));
        if (other == null || other == user) {
            return Reply.fail("要合并的账号不存在");
        }
        JsonObject kept = holds(other, "identifier") ? other : user;
        JsonObject gone = kept == user ? other : user;
        for (String f : FIELDS) {
            if (holds(gone, f) && !holds(kept, f)) {
                set(kept, f, text(gone, f));
            }
        }
        BackendServer.moveSessions(text(gone, "user_id"), text(kept, "user_id"));
        store().delete("users", "user_id", text(gone, "user_id"));
        return Reply.ok("");
    }

    private static Reply unbind(Req r) {
        String field = field(r.get("type"));
        if (field == null) {
            return Reply.fail("参数错误");
        }
        int held = 0;
        for (String f : FIELDS) {
            held += holds(r.user, f) ? 1 : 0;
        }
        if (!holds(r.user, field)) {
            return Reply.fail("未绑定该账号");
        }
        if (held < 2) {
            return Reply.fail("至少绑定QQ、微信、手机号中的一个哦");
        }
        clear(r.user, field);
        return Reply.ok("");
    }

    private static Reply changePhone(Req r) {
        String phone = r.get("newPhone");
        if (!phone.matches("\\d{11}")) {
            return Reply.fail("请输入正确的手机号");
        }
        JsonObject other = store().find("users", "identifier", phone);
        if (other != null && other != r.user) {
            return Reply.fail(Reply.PHONE_REGISTERED, "该手机号已经注册");
        }
        set(r.user, "identifier", phone);
        return Reply.ok("");
    }

    /** One face photo a user: a new one replaces the kept one. */
    private static Reply addFace(Req r) throws java.io.IOException {
        if (!r.get("userId").equals(Store.text(r.user.get("user_id")))) {
            return Reply.tokenFailure();
        }
        if (r.files.isEmpty()) {
            return Reply.fail("请上传人脸照片");
        }
        String url = BackendServer.keep(r.files.get(0));
        store().delete("faces", "userId", r.get("userId"));
        JsonObject face = new JsonObject();
        face.addProperty("userId", r.get("userId"));
        face.addProperty("userRole", r.get("userRole"));
        face.addProperty("url", url);
        store().add("faces", face);
        store().update("users", "user_id", r.get("userId"), Collections.singletonMap("faceFlag", "1"));
        return Reply.ok(null);
    }

    private static Reply deleteFace(Req r) {
        String userId = r.get("userId");
        if (store().find("users", "user_id", userId) == null) {
            return Reply.fail("用户不存在");
        }
        store().delete("faces", "userId", userId);
        store().update("users", "user_id", userId, Collections.singletonMap("faceFlag", "0"));
        return Reply.ok("");
    }

    private static void set(JsonObject user, String field, String value) {
        store().update("users", "user_id", text(user, "user_id"), Collections.singletonMap(field, value));
    }

    /** Takes an id off an account; a phone becomes the no-phone placeholder. */
    private static void clear(JsonObject user, String field) {
        String value = "identifier".equals(field)
                ? "999" + String.format("%08d", Math.abs(text(user, "user_id").hashCode()) % 100000000) : "";
        set(user, field, value);
    }

    private static String text(JsonObject o, String field) {
        String v = Store.text(o.get(field));
        return v == null ? "" : v;
    }
}
