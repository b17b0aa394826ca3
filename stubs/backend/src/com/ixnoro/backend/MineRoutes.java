// Stand-in for the app's backend server (not the real service): endpoints of the mine tab and settings.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * Profile, points, histories, help and feedback, message centre and account security.
 * Collections of the data file they read: pointsTask (Task + userId), pointsRecord (PointsRecord),
 * helpQuestion (QuestionAnswer + dictValue, typeId), userMessage (UserMsgDataItem + userId, msg_type,
 * extraInfo). Kept by them: userHistory, userCollect, userComment, userFavor (BrowsingHistory /
 * CommentHistory / PraiseHistory shape + userId; other parts' like, collect and comment endpoints may
 * add to them with {@link #remember}), userShare, helpFavor, feedback.
 */
final class MineRoutes {

    private MineRoutes() {
    }

    static void register() {
        route("/auth/manager/queryUserInfo", true, MineRoutes::userInfo);
        route("/auth/manager/updateUserInfo", true, MineRoutes::updateUserInfo);

        route("/pubActivity/getPointsTaskList", true, MineRoutes::taskList);
        route("/pubActivity/getPoints", true, MineRoutes::getPoints);
        route("/pubActivity/selectPointsRecord", true, MineRoutes::pointsRecord);

        route("/auth/manager/addUserHistory", true, MineRoutes::addHistory);
        route("/auth/manager/addUserShare", true, r -> {
            JsonObject o = Store.fromParams(r.params);
            o.addProperty("userId", userId(r));
            store().add("userShare", o);
            return Reply.ok(null);
        });
        route("/auth/manager/selectUserHistory", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : own("userHistory", r)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.add("id", o.get("productId")); // a row opens its item by id
                out.add(o);
            }
            return Reply.ok(out);
        });
        route("/auth/manager/selectUserCollect", true, r -> Reply.ok(withDone("userCollect", r, MineRoutes::collectsOf)));
        route("/auth/manager/selectUserComment", true, r -> Reply.ok(withDone("userComment", r, MineRoutes::commentsOf)));
        route("/auth/manager/selectUserFavor", true, r -> Reply.ok(withDone("userFavor", r, MineRoutes::praisesOf)));

        route("/auth/manager/selectHelpQueryList", true, MineRoutes::helpList);
        route("/auth/manager/selectHelpQueryDetail", true, MineRoutes::helpDetail);
        route("/auth/manager/addFavorHelpQuery", true, MineRoutes::favorHelp);
        route("/auth/manager/userFeedBack", true, MineRoutes::feedBack);

        route("/auth/manager/userMessageInfo", true, MineRoutes::messages);
        route("/auth/manager/msgDetailInfo", true, MineRoutes::messageDetail);
        route("/auth/manager/updateMessage", true, MineRoutes::updateMessage);

        route("/auth/manager/cancleUserAccount", true, MineRoutes::cancelAccount);
    }

    private static String userId(Req r) {
        return r.user.get("user_id").getAsString();
    }

    /** A userId sent by the app must be the token's own account. */
    private static boolean foreign(Req r) {
        return r.has("userId") && !r.get("userId").equals(userId(r));
    }

    // ---------------------------------------------------------------- profile

    /** UserInfoData of the token's account. */
    private static Reply userInfo(Req r) {
        if (foreign(r)) {
            return Reply.tokenFailure();
        }
        JsonObject u = r.user;
        JsonObject o = new JsonObject();
        for (String s : new String[]{"area", "avatar", "brith", "city", "country", "hight", "nickname",
                "province", "qq", "sex", "weight", "weixin", "zone", "comment"}) {
            o.addProperty(s, u.has(s) && !u.get(s).isJsonNull() ? u.get(s).getAsString() : "");
        }
        o.addProperty("id", u.get("user_id").getAsInt());
        o.addProperty("card_name", text(u, "cardName"));
        o.addProperty("card_type", number(u, "cardType"));
        for (String n : new String[]{"is_enable", "role", "stars"}) {
            o.addProperty(n, number(u, n));
        }
        o.addProperty("qun", 0);
        o.addProperty("regdata", 0);
        o.addProperty("isFocus", 0);
        return Reply.ok(o);
    }

    /**
     * Sets the posted fields on the token's account. The edit screens post nickName and height;
     * the account keeps them as nickname and hight (AppUser / UserInfoData names).
     */
    private static Reply updateUserInfo(Req r) {
        if (foreign(r)) {
            return Reply.tokenFailure();
        }
        Map<String, String> changes = new HashMap<>(r.params);
        for (String fixed : new String[]{"userId", "user_id", "id", "identifier", "credential", "phoneNum"}) {
            changes.remove(fixed);
        }
        rename(changes, "nickName", "nickname");
        rename(changes, "height", "hight");
        if (changes.containsKey("nickname") && changes.get("nickname").trim().isEmpty()) {
            return Reply.fail("昵称不能为空");
        }
        store().update("users", "user_id", userId(r), changes);
        return Reply.ok(null);
    }

    private static void rename(Map<String, String> m, String from, String to) {
        if (m.containsKey(from)) {
            m.put(to, m.remove(from));
        }
    }

    // ---------------------------------------------------------------- points

    /** {pointsTaskList: the user's tasks with isFinish / isGet, usablePoint: the user's score}. */
    private static Reply taskList(Req r) {
        JsonArray tasks = new JsonArray();
        for (JsonObject t : store().all("pointsTask")) {
            if (userId(r).equals(Store.text(t.get("userId")))) {
                tasks.add(t);
            }
        }
        JsonObject o = new JsonObject();
        o.add("pointsTaskList", tasks);
        o.addProperty("usablePoint", String.valueOf(number(r.user, "score")));
        return Reply.ok(o);
    }

    /**
     * Body [{score, type (behaviorName), userId}]: each finished, not yet taken task of the user
     * is marked taken, its score added to the user's and written to the points record.
     */
    private static Reply getPoints(Req r) {
        if (r.json == null || !r.json.isJsonArray() || r.json.getAsJsonArray().size() == 0) {
            return Reply.fail("参数错误");
        }
        String uid = userId(r);
        List<JsonObject> todo = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonArray()) {
            JsonObject want = e.getAsJsonObject();
            JsonObject task = null;
            for (JsonObject t : store().all("pointsTask")) {
                if (uid.equals(Store.text(t.get("userId")))
                        && Store.text(want.get("type")).equals(Store.text(t.get("behaviorName")))) {
                    task = t;
                }
            }
            if (task == null || number(task, "isFinish") != 1 || number(task, "isGet") == 1) {
                return Reply.fail("任务未完成或已领取");
            }
            todo.add(task);
        }
        synchronized (store()) {
            for (JsonObject task : todo) {
                int score = number(task, "value");
                task.addProperty("isGet", 1);
                r.user.addProperty("score", number(r.user, "score") + score);
                JsonObject rec = new JsonObject();
                rec.addProperty("userId", Integer.parseInt(uid));
                rec.addProperty("type", Store.text(task.get("behaviorName")));
                rec.addProperty("score", score);
                rec.addProperty("inOut", 1);
                rec.addProperty("orderId", 0);
                store().add("pointsRecord", rec);
            }
        }
        return Reply.ok(null);
    }

    /** The user's points record (inOut 1 earned, 2 spent), newest first. */
    private static Reply pointsRecord(Req r) {
        Map<String, String> p = new HashMap<>(r.params);
        p.put("userId", userId(r));
        List<JsonObject> all = store().query("pointsRecord", withoutPaging(p), Collections.emptySet());
        Collections.reverse(all);
        return Reply.ok(Store.array(Store.page(all, r.params)));
    }

    // ---------------------------------------------------------------- histories

    /** Items of the user, newest first, paged. */
    private static JsonArray own(String collection, Req r) {
        Map<String, String> p = new HashMap<>();
        p.put("userId", userId(r));
        List<JsonObject> all = store().query(collection, p, Collections.emptySet());
        Collections.reverse(all);
        return Store.array(Store.page(all, r.params));
    }

    /**
     * Keeps an item in one of the user's lists (userHistory, userCollect, userComment, userFavor),
     * replacing an older entry of the same key field value. For other parts' endpoints too.
     */
    static JsonObject remember(String collection, String userId, String key, JsonObject item) {
        JsonObject o = item.deepCopy();
        o.addProperty("userId", Integer.parseInt(userId));
        synchronized (store()) {
            for (JsonObject old : store().all(collection)) {
                if (userId.equals(Store.text(old.get("userId")))
                        && Store.text(o.get(key)) != null && Store.text(o.get(key)).equals(Store.text(old.get(key)))) {
                    store().delete(collection, "id", Store.text(old.get("id")));
                }
            }
            o.remove("id");
            o.remove("createTime");
            return store().add(collection, o);
        }
    }

    /** App typeId of addUserHistory (BrowsingRecordHelper), the collection and the key field of the viewed item. */
    private static final String[][] HISTORY_SOURCES = {
            {"1", "sportArticles", "articleId"}, {"2", "posts", "msgId"}, {"4005", "courses", "productId"},
            {"5008", "onlineCourses", "courseId"}, {"5009", "coursePackages", "planId"}};

    /**
     * One view of an article, post, course or course package: it goes to the top of the user's
     * browsing history in the BrowsingHistory shape, with what the data holds about it.
     */
    private static Reply addHistory(Req r) {
        if (foreign(r)) {
            return Reply.tokenFailure();
        }
        String typeId = r.get("typeId");
        String connectId = r.get("connectId");
        if (connectId.isEmpty()) {
            return Reply.fail("参数错误");
        }
        JsonObject item = null;
        for (String[] src : HISTORY_SOURCES) {
            if (src[0].equals(typeId)) {
                item = itemOf(Integer.parseInt(typeId), store().find(src[1], src[2], connectId), src[2]);
            }
        }
        if (item == null) {
            return Reply.fail("内容不存在");
        }
        item.addProperty("productId", Integer.parseInt(connectId.replaceAll("\\D", "0")));
        remember("userHistory", userId(r), "productId", item);
        return Reply.ok(null);
    }

    /**
     * A viewed, collected or praised item in the BrowsingHistory shape (typeId as the app's; id the
     * item's own, from its key field, as the rows open their item by id).
     */
    private static JsonObject itemOf(int typeId, JsonObject src, String key) {
        if (src == null) {
            return null;
        }
        JsonObject item = new JsonObject();
        for (Map.Entry<String, JsonElement> f : src.entrySet()) {
            if (!f.getKey().equals("id") && !f.getKey().equals("typeId")) {
                item.add(f.getKey(), f.getValue());
            }
        }
        item.addProperty("typeId", typeId);
        item.addProperty("id", number(src, key));
        copy(src, item, "title", "productName");
        copy(src, item, "productName", "title");
        copy(src, item, "planName", "productName");
        copy(src, item, "productPic", "cover");
        return item;
    }

    /** What the user did in the other parts' screens, as rows of one history list. */
    private interface Done {
        List<JsonObject> of(String userId);
    }

    /** The user's own list with what the user did elsewhere, newest first, paged. */
    private static JsonArray withDone(String collection, Req r, Done done) {
        List<JsonObject> all = new ArrayList<>(store().query(collection,
                Collections.singletonMap("userId", userId(r)), Collections.emptySet()));
        all.addAll(done.of(userId(r)));
        all.sort((a, b) -> Store.text(b.get("createTime")).compareTo(Store.text(a.get("createTime"))));
        return Store.array(Store.page(all, r.params));
    }

    /** Rows of a collection that the user made (userId or user_id). */
    private static List<JsonObject> byUser(String collection, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store().all(collection)) {
            if (userId.equals(Store.text(o.get("userId"))) || userId.equals(Store.text(o.get("user_id")))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Collected articles, courses, course packages and posts. */
    private static List<JsonObject> collectsOf(String userId) {
        String[][] sources = {{"articleLikes", "1"}, {"courseLikes", "5008"}, {"packageLikes", "5009"}, {"postCollects", "2"}};
        List<JsonObject> out = new ArrayList<>();
        for (String[] s : sources) {
            for (String[] h : HISTORY_SOURCES) {
                if (!h[0].equals(s[1])) {
                    continue;
                }
                for (JsonObject like : byUser(s[0], userId)) {
                    JsonObject item = itemOf(Integer.parseInt(h[0]), store().find(h[1], h[2], Store.text(like.get(h[2]))), h[2]);
                    if (item != null) {
                        item.addProperty("productId", Integer.parseInt(Store.text(like.get(h[2]))));
                        item.add("createTime", like.get("createTime"));
                        out.add(item);
                    }
                }
            }
        }
        return out;
    }

    /** Comments on articles, courses, course packages and posts, each quoting what it is about. */
    private static List<JsonObject> commentsOf(String userId) {
        String[][] sources = {{"articleComments", "articleComment", "sportArticles", "articleId"},
                {"courseComments", "onlineComment", "onlineCourses", "courseId"},
                {"packageComments", "planComment", "coursePackages", "planId"},
                {"comments", "messageComment", "posts", "msgId"}};
        List<JsonObject> out = new ArrayList<>();
        for (String[] s : sources) {
            for (JsonObject c : byUser(s[0], userId)) {
                JsonObject about = itemOf(0, store().find(s[2], s[3], Store.text(c.get(s[3]))), s[3]);
                if (about == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("commentType", s[1]);
                o.add("id", about.get("id"));
                o.addProperty("commentId", number(c, c.has("commentId") ? "commentId" : "comment_id"));
                o.add("content", c.get("content"));
                o.add("createTime", c.get("createTime"));
                o.add("create_time", c.get("createTime"));
                o.addProperty("userId", Integer.parseInt(userId));
                o.add("quote", about);
                out.add(o);
            }
        }
        return out;
    }

    /** Articles voted useful and liked posts, in the PraiseHistory shape. */
    private static List<JsonObject> praisesOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : byUser("articleFavors", userId)) {
            JsonObject a = itemOf(1, store().find("sportArticles", "articleId", Store.text(f.get("articleId"))), "articleId");
            if (a != null && number(f, "operaterType") == 1) {
                a.addProperty("favorType", "article");
                a.addProperty("isFavor", 1);
                a.add("createTime", f.get("createTime"));
                out.add(a);
            }
        }
        for (JsonObject f : byUser("postFavors", userId)) {
            JsonObject p = itemOf(2, store().find("posts", "msgId", Store.text(f.get("msgId"))), "msgId");
            if (p != null) {
                p.addProperty("favorType", "message");
                p.add("createTime", f.get("createTime"));
                out.add(p);
            }
        }
        return out;
    }

    private static void copy(JsonObject from, JsonObject to, String src, String dst) {
        if (from.has(src) && !to.has(dst)) {
            to.add(dst, from.get(src));
        }
    }

    // ---------------------------------------------------------------- help and feedback

    /** Questions grouped by dictValue (Question {dictValue, typeId, queryList}). */
    private static Reply helpList(Req r) {
        Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonObject q : store().all("helpQuestion")) {
            String type = Store.text(q.get("dictValue"));
            JsonObject g = groups.get(type);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("dictValue", type);
                g.addProperty("typeId", number(q, "typeId"));
                g.add("queryList", new JsonArray());
                groups.put(type, g);
            }
            g.getAsJsonArray("queryList").add(q);
        }
        return Reply.ok(Store.array(Store.page(new ArrayList<>(groups.values()), r.params)));
    }

    private static Reply helpDetail(Req r) {
        JsonObject q = store().find("helpQuestion", "id", r.get("id"));
        if (q == null) {
            return Reply.fail("数据不存在");
        }
        JsonObject o = q.deepCopy();
        JsonObject mine = favorOf(r, r.get("id"));
        o.addProperty("isFavor", mine == null ? 0 : number(mine, "operaterType"));
        return Reply.ok(o);
    }

    private static JsonObject favorOf(Req r, String id) {
        for (JsonObject f : store().all("helpFavor")) {
            if (userId(r).equals(Store.text(f.get("userId"))) && id.equals(Store.text(f.get("queryId")))) {
                return f;
            }
        }
        return null;
    }

    /**
     * operaterType 1 useful, 2 useless, 0 neither (the answer screen toggles): the user's vote
     * replaces the earlier one and the question's favorNum / uselessNum follow.
     */
    private static Reply favorHelp(Req r) {
        JsonObject q = store().find("helpQuestion", "id", r.get("id"));
        String type = r.get("operaterType");
        if (q == null || !type.matches("[012]")) {
            return Reply.fail("参数错误");
        }
        String[] counts = {null, "favorNum", "uselessNum"};
        synchronized (store()) {
            JsonObject f = favorOf(r, r.get("id"));
            if (f == null) {
                f = new JsonObject();
                f.addProperty("userId", userId(r));
                f.addProperty("queryId", r.get("id"));
                f.addProperty("operaterType", 0);
                f = store().add("helpFavor", f);
            }
            int old = number(f, "operaterType");
            int now = Integer.parseInt(type);
            if (old != 0) {
                q.addProperty(counts[old], number(q, counts[old]) - 1);
            }
            if (now != 0) {
                q.addProperty(counts[now], number(q, counts[now]) + 1);
            }
            f.addProperty("operaterType", now);
        }
        return Reply.ok(null);
    }

    /** Multipart fbType, userId, "fbcontext " (the app's key), fbPicUrl, linkInfo. */
    private static Reply feedBack(Req r) {
        if (foreign(r)) {
            return Reply.tokenFailure();
        }
        String text = r.has("fbcontext ") ? r.get("fbcontext ") : r.get("fbcontext");
        if (text.trim().isEmpty()) {
            return Reply.fail("反馈内容不能为空");
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId(r));
        o.addProperty("fbType", r.get("fbType"));
        o.addProperty("fbcontext", text.trim());
        o.addProperty("fbPicUrl", r.get("fbPicUrl"));
        o.addProperty("linkInfo", r.get("linkInfo"));
        store().add("feedback", o);
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- messages

    private static Reply messages(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store().all("userMessage")) {
            if (userId(r).equals(Store.text(m.get("userId"))) && number(m, "deleteFlag") != 1) {
                out.add(m);
            }
        }
        Collections.reverse(out);
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    private static JsonObject message(Req r, String id) {
        for (JsonObject m : store().all("userMessage")) {
            if (userId(r).equals(Store.text(m.get("userId")))
                    && (id.equals(Store.text(m.get("id"))) || id.equals(Store.text(m.get("notice_id"))))) {
                return m;
            }
        }
        return null;
    }

    /** A message of the user (by id or notice_id); reading it marks it read. */
    private static Reply messageDetail(Req r) {
        JsonObject m = message(r, r.get("noticeId"));
        if (m == null) {
            return Reply.fail("消息不存在");
        }
        m.addProperty("read_status", 1);
        JsonObject o = m.deepCopy();
        if (!o.has("extraInfo")) {
            o.add("extraInfo", new JsonObject());
        }
        return Reply.ok(o);
    }

    /** noticeTextId with readStatus 1 (read) or deleteFlag 1 (deleted). */
    private static Reply updateMessage(Req r) {
        JsonObject m = message(r, r.get("noticeTextId"));
        if (m == null) {
            return Reply.fail("消息不存在");
        }
        if (r.get("readStatus").equals("1")) {
            m.addProperty("read_status", 1);
        }
        if (r.get("deleteFlag").equals("1")) {
            m.addProperty("deleteFlag", 1);
        }
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- account

    /** phoneNum + the SMS code sent to it (field "type") + userId: the account is removed. */
    private static Reply cancelAccount(Req r) {
        if (foreign(r)) {
            return Reply.tokenFailure();
        }
        String phone = r.get("phoneNum");
        if (!phone.equals(text(r.user, "identifier"))) {
            return Reply.fail("手机号与当前账号不符");
        }
        String code = BackendServer.smsCode(phone);
        if (code == null || !code.equals(r.get("type").trim())) {
            return Reply.fail("验证码错误或已失效");
        }
        store().delete("users", "user_id", userId(r));
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> withoutPaging(Map<String, String> p) {
        Map<String, String> m = new HashMap<>(p);
        m.keySet().removeAll(Store.PAGE);
        m.keySet().removeAll(Store.SIZE);
        m.keySet().removeAll(Store.OFFSET);
        return m;
    }

    private static String text(JsonObject o, String field) {
        String s = Store.text(o.get(field));
        return s == null ? "" : s;
    }

    private static int number(JsonObject o, String field) {
        try {
            return (int) Double.parseDouble(text(o, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
