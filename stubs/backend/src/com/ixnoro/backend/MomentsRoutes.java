// Stand-in for the app's backend server (not the real service): moments, comments, topics, follows.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * Moments (ICircleApi /coterie/*): posts, likes, collects, comments and replies, reports, topics,
 * follows, a user's home page. Collections of the data file: posts (MemberPost fields; userId,
 * talkIds [ids], postPic [urls]), talks (Talk), reportReasons (MemberType {id, dict_value}),
 * focus ({userId, focusUserId}). Kept by the routes: postFavors, postCollects, comments, replies,
 * commentFavors, talkFocus, reports, forwards.
 */
final class MomentsRoutes {

    private MomentsRoutes() {
    }

    static void register() {
        route("/coterie/addPost", false, MomentsRoutes::addPost);
        route("/coterie/selectTrainById", true, MomentsRoutes::trainedCourses);
        route("/coterie/selectCourseById", true, MomentsRoutes::publishedCourses);
        route("/coterie/selectMyArticleById", true, r -> articles(r, r.get("userId"), false));
        route("/coterie/selectMyReadArticle", true, r -> articles(r, r.get("targetUser"), true));
        route("/coterie/getDynamicMessageComments", true, r -> onMyPosts(r, "comments", "user_id"));
        route("/coterie/getDynamicMessageFavors", true, r -> onMyPosts(r, "postFavors", "userId"));
        route("/coterie/selectPostByTalk", false, MomentsRoutes::postsByTalk);
        route("/coterie/msgInfoPre", false, MomentsRoutes::postInfo);
        route("/coterie/msgInfo", false, MomentsRoutes::comments);
        route("/coterie/toFavorCoterieMessage", false, r -> togglePost(r, "postFavors", "favorCount"));
        route("/coterie/addLikeMessage", false, r -> togglePost(r, "postCollects", null));
        route("/coterie/toCommentMessage", false, MomentsRoutes::comment);
        route("/coterie/toReComment", false, MomentsRoutes::reply);
        route("/coterie/recommentList", false, MomentsRoutes::replies);
        route("/coterie/toFavorComment", false, MomentsRoutes::favorComment);
        route("/coterie/deleteCommentById", false, MomentsRoutes::deleteComment);
        route("/coterie/selectCoterieReport", false, r -> Reply.ok(Store.array(store().all("reportReasons"))));
        route("/coterie/addCoterieReport", false, MomentsRoutes::report);
        route("/coterie/forwardMsg", false, MomentsRoutes::forward);
        route("/coterie/deletePost", false, MomentsRoutes::deletePost);
        route("/coterie/updatePostPrivate", false, r -> flip(r, "isPrivate"));
        route("/coterie/updatePostTop", false, r -> flip(r, "userTop"));
        route("/coterie/clickMessage", false, r -> Reply.ok(null));
        route("/coterie/homePageInfo", false, MomentsRoutes::homePageInfo);
        route("/coterie/homePagePost", false, MomentsRoutes::homePagePost);
        route("/coterie/addFocus", false, MomentsRoutes::addFocus);
        route("/coterie/favorList", false, r -> Reply.ok(members(r, true)));
        route("/coterie/fansList", false, r -> Reply.ok(members(r, false)));
        route("/coterie/selectMyAlbum", false, MomentsRoutes::album);
        route("/coterie/recommendTalkList", false, r -> Reply.ok(talks(r, null)));
        route("/coterie/selectTalkList", false, r -> Reply.ok(talks(r, null)));
        route("/coterie/selectTalkByName", false, r -> Reply.ok(talks(r, r.get("talkName"))));
        route("/coterie/insertTalk", false, MomentsRoutes::insertTalk);
        route("/coterie/selectTalkDetail", false, MomentsRoutes::talkDetail);
        route("/coterie/addTalk", false, MomentsRoutes::focusTalk);
        route("/coterie/lookTalkByUser", false, MomentsRoutes::lookTalk);
        route("/coterie/favorTalkList", false, MomentsRoutes::favorTalks);

        // the older circles (社团)
        route("/coterie/addCoterie", false, MomentsRoutes::joinCircle);
        route("/coterie/coterieInfoPre", false, MomentsRoutes::circleInfo);
        route("/coterie/selectCoterieList", false, MomentsRoutes::circleList);
        route("/coterie/coterieIndex", false, MomentsRoutes::circleIndex);
        route("/coterie/coterieUserList", false, MomentsRoutes::circleMembers);
        route("/coterie/selectPostByCoterie", false, MomentsRoutes::circlePosts);
        route("/coterie/getFavorUsers", false, MomentsRoutes::favorUsers);

        route("/auth/run/becomeSpokesman", false, r -> spokesman(r, true));
        route("/auth/run/updateSpokesmanInfo", false, r -> spokesman(r, false));
        route("/auth/run/selectSpokesmanDetail", false, MomentsRoutes::spokesmanDetail);
        route("/auth/run/selectSpokesmanMonthRank", false, r -> rank(r, true));
        route("/auth/run/selectSpokesmanHistoryRank", false, r -> rank(r, false));
        route("/auth/run/addSpokesmanFavor", false, MomentsRoutes::favorSpokesman);
        route("/auth/run/selectSpokesmanShopRank", false, MomentsRoutes::shopRank);
    }

    // ---------------------------------------------------------------- helpers

    /** The caller: the token's account, else the posted userId. */
    static String uid(Req r) {
        if (r.user != null) {
            return r.user.get("user_id").getAsString();
        }
        String u = r.get("userId");
        return u == null || u.isEmpty() ? r.get("user_id") : u;
    }

    static JsonObject user(String id) {
        return store().find("users", "user_id", id);
    }

    static String field(JsonObject o, String name) {
        String s = o == null ? null : Store.text(o.get(name));
        return s == null ? "" : s;
    }

    static int number(JsonObject o, String name) {
        try {
            return o.has(name) ? o.get(name).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Adds delta to a stored count of the post (what the feed shows). */
    static void bump(String msgId, String name, int delta) {
        JsonObject p = store().find("posts", "msgId", msgId);
        if (p != null) {
            synchronized (store()) {
                p.addProperty(name, Math.max(0, number(p, name) + delta));
            }
        }
    }

    static boolean has(String collection, String k1, String v1, String k2, String v2) {
        for (JsonObject o : store().all(collection)) {
            if (v1.equals(Store.text(o.get(k1))) && v2.equals(Store.text(o.get(k2)))) {
                return true;
            }
        }
        return false;
    }

    /** Adds the pair when absent, removes it when present; true when it is now there. */
    static boolean toggle(String collection, String k1, String v1, String k2, String v2) {
        synchronized (store()) {
            for (JsonObject o : store().all(collection)) {
                if (v1.equals(Store.text(o.get(k1))) && v2.equals(Store.text(o.get(k2)))) {
                    store().delete(collection, "id", Store.text(o.get("id")));
                    return false;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty(k1, v1);
            o.addProperty(k2, v2);
            store().add(collection, o);
            return true;
        }
    }

    static int count(String collection, String key, String value) {
        int n = 0;
        for (JsonObject o : store().all(collection)) {
            if (value.equals(Store.text(o.get(key)))) {
                n++;
            }
        }
        return n;
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String p : s.split(",")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            out.addAll(split(e.getAsString()));
        }
        return out;
    }

    static JsonArray json(List<String> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    // ---------------------------------------------------------------- posts

    private static Reply addPost(Req r) {
        String userId = uid(r);
        if (user(userId) == null) {
            return Reply.fail("用户不存在");
        }
        List<String> pics = split(r.get("postPic"));
        boolean hasShare = r.has("shareId") && !r.get("shareId").isEmpty();
        if (r.get("content").trim().isEmpty() && pics.isEmpty() && !r.has("postVideo") && !hasShare) {
            return Reply.fail("请输入发帖内容");
        }
        List<String> talkIds = split(r.has("talkIds") ? r.get("talkIds") : r.get("talkId"));
        for (String t : talkIds) {
            if (store().find("talks", "talkId", t) == null) {
                return Reply.fail("话题不存在");
            }
        }
        JsonObject p = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            p.addProperty(e.getKey(), e.getValue());
        }
        p.remove("talkIds");
        p.remove("talkId");
        p.addProperty("userId", Integer.parseInt(userId));
        p.addProperty("nickname", field(user(userId), "nickname"));
        p.addProperty("avatar", field(user(userId), "avatar"));
        p.addProperty("favorCount", 0);
        p.addProperty("commentCount", 0);
        p.addProperty("forwardCount", 0);
        p.addProperty("isFavor", 0);
        p.addProperty("picNum", pics.size());
        p.add("postPic", json(pics));
        p.add("talkIds", json(talkIds));
        if (!p.has("isPrivate")) {
            p.addProperty("isPrivate", "1".equals(r.get("isShare")) ? 1 : 0);
        }
        p.addProperty("msgType", r.has("postVideo") ? 2 : talkIds.isEmpty() ? 0 : 1);
        p.addProperty("shareType", r.has("shareType") ? Integer.parseInt(r.get("shareType")) : 0);
        p.addProperty("picType", pics.size() == 1 ? "3" : "");
        p = store().add("posts", p);
        p.addProperty("msgId", p.get("id").getAsInt());
        for (String t : talkIds) {
            JsonObject talk = store().find("talks", "talkId", t);
            synchronized (store()) {
                talk.addProperty("msgNum", (talk.has("msgNum") ? talk.get("msgNum").getAsInt() : 0) + 1);
            }
        }
        return Reply.ok(p.get("msgId").getAsString());
    }

    /** A post as the viewer sees it (MemberPost / PostInfo fields). */
    static JsonObject view(JsonObject p, String viewer) {
        JsonObject v = p.deepCopy();
        // a shared course (1001), package (1002) by its productId or article (1003): the card shows its name, cover and author
        String shareId = field(p, "shareId");
        JsonObject shared = "1001".equals(field(p, "shareType")) ? store().find("onlineCourses", "productId", shareId)
                : "1002".equals(field(p, "shareType")) ? store().find("coursePackages", "productId", shareId)
                : "1003".equals(field(p, "shareType")) ? store().find("sportArticles", "articleId", shareId) : null;
        if (shared != null) {
            v.addProperty("productName", field(shared, shared.has("title") ? "title" : shared.has("planName") ? "planName" : "productName"));
            v.addProperty("cover", field(shared, "cover"));
            v.addProperty("createUser", field(shared, "nickname"));
            v.addProperty("trainNum", number(shared, "trainNum"));
        }
        // Text fields the app's models read as non-null: empty unless the post has them.
        for (String k : new String[]{"content", "cover", "createUser", "productName", "shareId", "coterieName",
                "coteriePic", "coterie_id", "postCover", "postVideo", "videoTime", "position", "picType",
                "isOfficial"}) {
            if (!v.has(k) || v.get(k).isJsonNull()) {
                v.addProperty(k, "");
            }
        }
        String msgId = field(p, "msgId");
        String author = field(p, "userId");
        JsonObject u = user(author);
        // An author with no account here keeps the name and picture the post was stored with.
        v.addProperty("nickname", u == null ? field(p, "nickname") : field(u, "nickname"));
        v.addProperty("avatar", u == null ? field(p, "avatar") : field(u, "avatar"));
        v.addProperty("favorCount", number(p, "favorCount"));
        v.addProperty("commentCount", number(p, "commentCount"));
        v.addProperty("forwardCount", number(p, "forwardCount"));
        v.addProperty("isFavor", has("postFavors", "msgId", msgId, "userId", viewer) ? 1 : 0);
        v.addProperty("isCollect", has("postCollects", "msgId", msgId, "userId", viewer) ? 1 : 0);
        v.addProperty("isFocus", has("follows", "userId", viewer, "focusUserId", author) ? 1 : 0);
        v.addProperty("create_time", field(p, "createTime"));
        v.addProperty("picNum", strings(p.get("postPic")).size());
        JsonArray talks = new JsonArray();
        for (String t : strings(p.get("talkIds"))) {
            JsonObject talk = store().find("talks", "talkId", t);
            JsonObject dto = new JsonObject();
            dto.addProperty("talkId", Integer.parseInt(t));
            dto.addProperty("talkName", field(talk, "talkName"));
            talks.add(dto);
        }
        v.add("talkByMsg", talks);
        if (talks.size() > 0) {
            v.addProperty("talkName", talks.get(0).getAsJsonObject().get("talkName").getAsString());
        }
        return v;
    }

    /** Posts the viewer may see: public ones and their own, newest first. */
    static List<JsonObject> visible(String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : newestFirst(store().all("posts"))) {
            if (!"1".equals(field(p, "isPrivate")) || viewer.equals(field(p, "userId"))) {
                out.add(p);
            }
        }
        return out;
    }

    static JsonArray postList(Req r, List<JsonObject> posts) {
        String viewer = uid(r);
        JsonArray a = new JsonArray();
        for (JsonObject p : Store.page(posts, r.params)) {
            a.add(view(p, viewer));
        }
        return a;
    }

    private static Reply postsByTalk(Req r) {
        String talkId = r.get("talkId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : visible(uid(r))) {
            if (strings(p.get("talkIds")).contains(talkId)) {
                out.add(p);
            }
        }
        return Reply.ok(postList(r, out));
    }

    private static Reply postInfo(Req r) {
        JsonObject p = store().find("posts", "msgId", r.get("msgId"));
        if (p == null) {
            return Reply.fail("动态不存在");
        }
        String viewer = uid(r);
        JsonObject v = view(p, viewer);
        JsonArray favorUsers = new JsonArray();
        for (JsonObject f : store().all("postFavors")) {
            if (field(p, "msgId").equals(Store.text(f.get("msgId")))) {
                JsonObject u = user(Store.text(f.get("userId")));
                JsonObject m = new JsonObject();
                m.addProperty("avatar", field(u, "avatar"));
                m.addProperty("nickname", field(u, "nickname"));
                m.addProperty("readuser_id", Integer.parseInt(Store.text(f.get("userId"))));
                m.addProperty("isFocus", has("follows", "userId", viewer, "focusUserId", Store.text(f.get("userId"))) ? 1 : 0);
                favorUsers.add(m);
            }
        }
        v.add("favorUsers", favorUsers);
        return Reply.ok(v);
    }

    private static Reply togglePost(Req r, String collection, String countField) {
        if (store().find("posts", "msgId", r.get("msgId")) == null) {
            return Reply.fail("动态不存在");
        }
        boolean on = toggle(collection, "msgId", r.get("msgId"), "userId", uid(r));
        if (countField != null) {
            bump(r.get("msgId"), countField, on ? 1 : -1);
        }
        return Reply.ok(null);
    }

    private static Reply forward(Req r) {
        if (store().find("posts", "msgId", r.get("msgId")) == null) {
            return Reply.fail("动态不存在");
        }
        JsonObject f = new JsonObject();
        f.addProperty("msgId", r.get("msgId"));
        f.addProperty("userId", uid(r));
        f.addProperty("forward", r.get("forward"));
        store().add("forwards", f);
        bump(r.get("msgId"), "forwardCount", 1);
        return Reply.ok(String.valueOf(count("forwards", "msgId", r.get("msgId"))));
    }

    private static Reply deletePost(Req r) {
        JsonObject p = store().find("posts", "msgId", r.get("msgId"));
        if (p == null) {
            return Reply.fail("动态不存在");
        }
        if (!field(p, "userId").equals(uid(r))) {
            return Reply.fail("只能删除自己的动态");
        }
        store().delete("posts", "msgId", r.get("msgId"));
        return Reply.ok(null);
    }

    private static Reply flip(Req r, String key) {
        JsonObject p = store().find("posts", "msgId", r.get("msgId"));
        if (p == null) {
            return Reply.fail("动态不存在");
        }
        synchronized (store()) {
            p.addProperty(key, "1".equals(field(p, key)) ? 0 : 1);
        }
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- comments

    private static JsonObject commentView(JsonObject c, String viewer) {
        JsonObject v = c.deepCopy();
        String id = field(c, "comment_id");
        JsonObject u = user(field(c, "user_id"));
        v.addProperty("nickname", field(u, "nickname"));
        v.addProperty("avatar", field(u, "avatar"));
        v.addProperty("favorNum", count("commentFavors", "comment_id", id));
        v.addProperty("favor_flag", has("commentFavors", "comment_id", id, "userId", viewer) ? 1 : 0);
        v.addProperty("commentNum", count("replies", "comment_id", id));
        v.addProperty("create_time", field(c, "createTime"));
        return v;
    }

    private static Reply comments(Req r) {
        String viewer = uid(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : newestFirst(store().all("comments"))) {
            if (r.get("msgId").equals(field(c, "msgId"))) {
                list.add(c);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : Store.page(list, r.params)) {
            a.add(commentView(c, viewer));
        }
        return Reply.ok(a);
    }

    private static Reply comment(Req r) {
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        if (store().find("posts", "msgId", r.get("msgId")) == null) {
            return Reply.fail("动态不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("msgId", r.get("msgId"));
        c.addProperty("user_id", uid(r));
        c.addProperty("content", r.get("content"));
        c = store().add("comments", c);
        c.addProperty("comment_id", c.get("id").getAsString());
        bump(r.get("msgId"), "commentCount", 1);
        return Reply.ok(c.get("comment_id").getAsString());
    }

    private static Reply reply(Req r) {
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("回复内容不能为空");
        }
        JsonObject parent = store().find("comments", "comment_id", r.get("comment_id"));
        if (parent == null) {
            return Reply.fail("评论不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", r.get("comment_id"));
        c.addProperty("msgId", field(parent, "msgId"));
        c.addProperty("user_id", uid(r));
        c.addProperty("content", r.get("content"));
        c.addProperty("reContent", r.get("reContent"));
        String to = r.get("toUserId").isEmpty() || "null".equals(r.get("toUserId")) ? field(parent, "user_id") : r.get("toUserId");
        c.addProperty("re_user_id", to);
        c = store().add("replies", c);
        bump(field(parent, "msgId"), "commentCount", 1);
        return Reply.ok(c.get("id").getAsString());
    }

    private static Reply replies(Req r) {
        String viewer = uid(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store().all("replies")) {
            if (r.get("comment_id").equals(field(c, "comment_id"))) {
                list.add(c);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : Store.page(list, r.params)) {
            JsonObject v = c.deepCopy();
            JsonObject u = user(field(c, "user_id"));
            v.addProperty("nickname", field(u, "nickname"));
            v.addProperty("avatar", field(u, "avatar"));
            v.addProperty("reNickname", field(user(field(c, "re_user_id")), "nickname"));
            v.addProperty("favorNum", 0);
            v.addProperty("favor_flag", 0);
            v.addProperty("commentNum", 0);
            v.addProperty("create_time", field(c, "createTime"));
            a.add(v);
        }
        return Reply.ok(a);
    }

    private static Reply favorComment(Req r) {
        if (store().find("comments", "comment_id", r.get("comment_id")) == null) {
            return Reply.fail("评论不存在");
        }
        toggle("commentFavors", "comment_id", r.get("comment_id"), "userId", uid(r));
        return Reply.ok(null);
    }

    private static Reply deleteComment(Req r) {
        String id = r.get("commentId");
        if (!store().delete("comments", "comment_id", id)) {
            return Reply.fail("评论不存在");
        }
        store().delete("replies", "comment_id", id);
        return Reply.ok(null);
    }

    private static Reply report(Req r) {
        if (store().find("reportReasons", "id", r.get("reasonId")) == null) {
            return Reply.fail("请选择举报原因");
        }
        JsonObject o = Store.fromParams(r.params);
        o.addProperty("userId", uid(r));
        return Reply.ok(store().add("reports", o));
    }

    // ---------------------------------------------------------------- users

    private static Reply homePageInfo(Req r) {
        String target = r.get("targetUser");
        JsonObject u = user(target);
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", Integer.parseInt(target));
        o.addProperty("nickname", field(u, "nickname"));
        o.addProperty("avatar", field(u, "avatar"));
        // the page shows these as words: the account's sex 1 男 / 0 女, and its city; null when unknown
        String sex = field(u, "sex");
        o.addProperty("sex", "1".equals(sex) ? "男" : "0".equals(sex) ? "女" : null);
        String city = field(u, "city");
        o.addProperty("city", city.isEmpty() ? null : city);
        o.addProperty("comment", field(u, "comment"));
        o.addProperty("fansCount", count("follows", "focusUserId", target));
        o.addProperty("focusCount", count("follows", "userId", target));
        o.addProperty("isFocus", has("follows", "userId", uid(r), "focusUserId", target) ? 1 : 0);
        int praise = 0;
        for (JsonObject p : store().all("posts")) {
            if (target.equals(field(p, "userId"))) {
                praise += count("postFavors", "msgId", field(p, "msgId"));
            }
        }
        o.addProperty("turnToPraise", praise);
        return Reply.ok(o);
    }

    private static Reply homePagePost(Req r) {
        String target = r.get("targetUser");
        String viewer = uid(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : visible(viewer)) {
            if (target.equals(field(p, "userId"))) {
                list.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.add("rows", postList(r, list));
        o.addProperty("total", list.size());
        return Reply.ok(o);
    }

    private static Reply addFocus(Req r) {
        String userId = uid(r);
        String target = r.get("focusUserId");
        if (user(target) == null) {
            return Reply.fail("用户不存在");
        }
        if (userId.equals(target)) {
            return Reply.fail("不能关注自己");
        }
        boolean on = "1".equals(r.get("operateType"));
        boolean now = has("follows", "userId", userId, "focusUserId", target);
        if (on != now) {
            toggle("follows", "userId", userId, "focusUserId", target);
        }
        return Reply.ok(null);
    }

    static JsonObject member(String id, String viewer) {
        JsonObject u = user(id);
        JsonObject m = new JsonObject();
        m.addProperty("userId", Integer.parseInt(id));
        m.addProperty("user_id", Integer.parseInt(id));
        m.addProperty("nickname", field(u, "nickname"));
        m.addProperty("avatar", field(u, "avatar"));
        m.addProperty("comment", field(u, "comment"));
        m.addProperty("fansNum", count("follows", "focusUserId", id));
        m.addProperty("msgcount", count("posts", "userId", id));
        m.addProperty("isFocus", has("follows", "userId", viewer, "focusUserId", id) ? 1 : 0);
        return m;
    }

    /** following: whom targetUser follows; else who follows targetUser. */
    private static JsonArray members(Req r, boolean following) {
        String target = r.get("targetUser");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : newestFirst(store().all("follows"))) {
            if (target.equals(field(f, following ? "userId" : "focusUserId"))) {
                list.add(f);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject f : Store.page(list, r.params)) {
            a.add(member(field(f, following ? "focusUserId" : "userId"), uid(r)));
        }
        return a;
    }

    /** The pictures and videos of a user's posts (UserPic {url, msgType, createTime: month}). */
    private static Reply album(Req r) {
        String target = r.get("userId");
        JsonArray a = new JsonArray();
        for (JsonObject p : newestFirst(store().all("posts"))) {
            if (!target.equals(field(p, "userId"))) {
                continue;
            }
            String month = field(p, "createTime").length() >= 7 ? field(p, "createTime").substring(0, 7) : "";
            List<String> urls = strings(p.get("postPic"));
            int type = 1;
            if (!field(p, "postVideo").isEmpty()) {
                urls = Collections.singletonList(field(p, "postVideo"));
                type = 2;
            }
            for (String url : urls) {
                JsonObject o = new JsonObject();
                o.addProperty("url", url);
                o.addProperty("msgType", type);
                o.addProperty("createTime", month);
                a.add(o);
            }
        }
        return Reply.ok(a);
    }

    // ---------------------------------------------------------------- topics

    static JsonObject talkView(JsonObject t, String viewer) {
        JsonObject v = t.deepCopy();
        String id = field(t, "talkId");
        v.addProperty("id", Integer.parseInt(id));
        v.addProperty("talk_name", field(t, "talkName"));
        v.addProperty("isFocus", has("talkFocus", "talkId", id, "userId", viewer) ? 1 : 0);
        v.addProperty("talkUsers", count("talkFocus", "talkId", id));
        if (!v.has("msgNum")) {
            v.addProperty("msgNum", 0);
        }
        return v;
    }

    private static JsonArray talks(Req r, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : store().all("talks")) {
            if (name == null || field(t, "talkName").contains(name)) {
                list.add(t);
            }
        }
        list.sort((a, b) -> Integer.compare(
                b.has("msgNum") ? b.get("msgNum").getAsInt() : 0, a.has("msgNum") ? a.get("msgNum").getAsInt() : 0));
        JsonArray a = new JsonArray();
        for (JsonObject t : Store.page(list, r.params)) {
            a.add(talkView(t, uid(r)));
        }
        return a;
    }

    private static Reply insertTalk(Req r) {
        String name = r.get("talkName").trim();
        if (name.isEmpty()) {
            return Reply.fail("请输入话题名称");
        }
        if (store().find("talks", "talkName", name) != null) {
            return Reply.fail("话题已存在");
        }
        JsonObject t = new JsonObject();
        t.addProperty("talkName", name);
        t.addProperty("talkIntroduce", "");
        t.addProperty("createUser", uid(r));
        t.addProperty("msgNum", 0);
        t = store().add("talks", t);
        t.addProperty("talkId", t.get("id").getAsInt());
        return Reply.ok(talkView(t, uid(r)));
    }

    private static Reply talkDetail(Req r) {
        JsonObject t = store().find("talks", "talkId", r.get("talkId"));
        if (t == null) {
            return Reply.fail("话题不存在");
        }
        JsonObject v = talkView(t, uid(r));
        JsonObject creator = user(field(t, "createUser"));
        v.addProperty("nickname", field(creator, "nickname"));
        v.addProperty("avatar", field(creator, "avatar"));
        v.addProperty("userId", field(t, "createUser"));
        v.addProperty("messageCount", v.get("msgNum").getAsInt());
        v.addProperty("lookCount", count("talkLooks", "talkId", field(t, "talkId")));
        v.addProperty("isJoin", v.get("isFocus").getAsInt());
        for (String k : new String[]{"faceUrl", "flag", "group_name", "im_group_id", "type", "identifying"}) {
            if (!v.has(k)) {
                v.addProperty(k, "");
            }
        }
        return Reply.ok(v);
    }

    private static Reply focusTalk(Req r) {
        if (store().find("talks", "talkId", r.get("talkId")) == null) {
            return Reply.fail("话题不存在");
        }
        toggle("talkFocus", "talkId", r.get("talkId"), "userId", uid(r));
        return Reply.ok(null);
    }

    private static Reply lookTalk(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("talkId", r.get("talkId"));
        o.addProperty("userId", uid(r));
        store().add("talkLooks", o);
        return Reply.ok(null);
    }

    private static Reply favorTalks(Req r) {
        String target = r.has("targetUser") ? r.get("targetUser") : uid(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store().all("talkFocus")) {
            if (target.equals(field(f, "userId"))) {
                JsonObject t = store().find("talks", "talkId", field(f, "talkId"));
                if (t != null) {
                    list.add(t);
                }
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject t : Store.page(list, r.params)) {
            a.add(talkView(t, uid(r)));
        }
        return Reply.ok(a);
    }

    // ---------------------------------------------------------------- spokespersons

    /** Apply (or update): realName and a known shop are required; one application per user. */
    private static Reply spokesman(Req r, boolean apply) {
        String userId = uid(r);
        if (user(userId) == null) {
            return Reply.fail("用户不存在");
        }
        if (r.get("realName").trim().isEmpty()) {
            return Reply.fail("请输入真实姓名");
        }
        JsonObject shop = store().find("shops", "shopId", r.get("shopId"));
        if (shop == null) {
            return Reply.fail("请选择门店");
        }
        JsonObject s = store().find("spokesmen", "userId", userId);
        if (apply && s != null) {
            return Reply.fail("您已经是代言人了");
        }
        if (!apply && s == null) {
            return Reply.fail("您还不是代言人");
        }
        if (s == null) {
            s = new JsonObject();
            s.addProperty("userId", Integer.parseInt(userId));
            store().add("spokesmen", s);
        }
        synchronized (store()) {
            for (String k : new String[]{"address", "comment", "realName", "weixin"}) {
                s.addProperty(k, r.get(k));
            }
            s.addProperty("shopId", Integer.parseInt(r.get("shopId")));
            s.addProperty("shopName", field(shop, "shopName"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("shopName", field(shop, "shopName"));
        o.addProperty("spokesmanNum", count("spokesmen", "shopId", r.get("shopId")));
        return Reply.ok(o);
    }

    private static Reply spokesmanDetail(Req r) {
        JsonObject s = store().find("spokesmen", "userId", r.get("targetUser"));
        if (s == null) {
            return Reply.fail("代言人不存在");
        }
        JsonObject v = s.deepCopy();
        v.addProperty("avatar", field(user(r.get("targetUser")), "avatar"));
        v.addProperty("isFocus", has("follows", "userId", uid(r), "focusUserId", r.get("targetUser")) ? 1 : 0);
        return Reply.ok(v);
    }

    static String month() {
        return Store.now().substring(0, 7);
    }

    /** Popularity: favours this month, or all of them. */
    static int hot(String userId, boolean thisMonth) {
        int n = 0;
        for (JsonObject f : store().all("spokesmanFavors")) {
            if (userId.equals(field(f, "targetUser")) && (!thisMonth || field(f, "createTime").startsWith(month()))) {
                n++;
            }
        }
        return n;
    }

    private static Reply rank(Req r, boolean thisMonth) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject s : store().all("spokesmen")) {
            JsonObject v = new JsonObject();
            String id = field(s, "userId");
            v.addProperty("userId", Integer.parseInt(id));
            v.addProperty("realName", field(s, "realName"));
            v.addProperty("shopName", field(s, "shopName"));
            v.addProperty("avatar", field(user(id), "avatar"));
            v.addProperty("trailNum", hot(id, thisMonth));
            ranked.add(v);
        }
        ranked.sort((a, b) -> Integer.compare(b.get("trailNum").getAsInt(), a.get("trailNum").getAsInt()));
        JsonObject o = new JsonObject();
        o.add("rankList", Store.array(Store.page(ranked, r.params)));
        String target = r.get("targetUser");
        for (int i = 0; i < ranked.size(); i++) {
            if (field(ranked.get(i), "userId").equals(target)) {
                JsonObject me = ranked.get(i).deepCopy();
                me.addProperty("userRank", i + 1);
                me.addProperty("isFavor", favoredToday(target, uid(r)) ? 1 : 0);
                o.add("userMap", me);
            }
        }
        return Reply.ok(o);
    }

    static boolean favoredToday(String target, String userId) {
        String today = Store.now().substring(0, 10);
        for (JsonObject f : store().all("spokesmanFavors")) {
            if (target.equals(field(f, "targetUser")) && userId.equals(field(f, "userId"))
                    && field(f, "createTime").startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    /** One favour a day from a user to a spokesperson; not to oneself. */
    private static Reply favorSpokesman(Req r) {
        String target = r.get("targetUser");
        String userId = uid(r);
        if (store().find("spokesmen", "userId", target) == null) {
            return Reply.fail("代言人不存在");
        }
        if (target.equals(userId)) {
            return Reply.fail("不能为自己加人气");
        }
        if (favoredToday(target, userId)) {
            return Reply.fail("今天已经为TA加过人气了");
        }
        JsonObject f = new JsonObject();
        f.addProperty("targetUser", target);
        f.addProperty("userId", userId);
        store().add("spokesmanFavors", f);
        return Reply.ok(String.valueOf(hot(target, true)));
    }

    private static Reply shopRank(Req r) {
        Map<String, JsonObject> shops = new java.util.LinkedHashMap<>();
        for (JsonObject s : store().all("spokesmen")) {
            JsonObject v = shops.computeIfAbsent(field(s, "shopId"), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("shop_id", Integer.parseInt(k));
                o.addProperty("shopName", field(s, "shopName"));
                o.addProperty("trailNum", 0);
                return o;
            });
            v.addProperty("trailNum", v.get("trailNum").getAsInt() + hot(field(s, "userId"), true));
        }
        List<JsonObject> list = new ArrayList<>(shops.values());
        list.sort((a, b) -> Integer.compare(b.get("trailNum").getAsInt(), a.get("trailNum").getAsInt()));
        return Reply.ok(Store.array(Store.page(list, r.params)));
    }

    // ---------------------------------------------------------------- older circles

    static JsonObject coterieUser(String id, String viewer) {
        JsonObject u = user(id);
        JsonObject o = new JsonObject();
        o.addProperty("userId", Integer.parseInt(id));
        o.addProperty("coterieUserId", Integer.parseInt(id));
        o.addProperty("readuser_id", Integer.parseInt(id));
        o.addProperty("id", Integer.parseInt(id));
        o.addProperty("nickname", field(u, "nickname"));
        o.addProperty("avatar", field(u, "avatar"));
        o.addProperty("isFocus", has("follows", "userId", viewer, "focusUserId", id) ? 1 : 0);
        return o;
    }

    static List<String> members(String coterieId) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : store().all("circleMembers")) {
            if (coterieId.equals(field(m, "coterieId"))) {
                out.add(field(m, "userId"));
            }
        }
        return out;
    }

    /** Circle as the viewer sees it: member count, joined or not, first members. */
    static JsonObject circleView(JsonObject c, String viewer) {
        JsonObject v = c.deepCopy();
        String id = field(c, "coterieId");
        List<String> members = members(id);
        v.addProperty("coterieUsers", members.size());
        v.addProperty("isJoin", members.contains(viewer) ? 1 : 0);
        v.addProperty("userName", field(user(field(c, "createUser")), "nickname"));
        v.addProperty("userId", number(c, "createUser"));
        v.addProperty("updateTime", field(c, "createTime"));
        JsonArray list = new JsonArray();
        for (String m : members.subList(0, Math.min(3, members.size()))) {
            list.add(coterieUser(m, viewer));
        }
        v.add("coterieList", list);
        return v;
    }

    /** Join (isJoin 1) or leave (0) a circle. */
    private static Reply joinCircle(Req r) {
        String id = r.get("coterieId");
        if (store().find("circles", "coterieId", id) == null) {
            return Reply.fail("圈子不存在");
        }
        String userId = uid(r);
        boolean joined = members(id).contains(userId);
        boolean join = "1".equals(r.get("isJoin"));
        if (join && !joined) {
            JsonObject m = new JsonObject();
            m.addProperty("coterieId", id);
            m.addProperty("userId", userId);
            store().add("circleMembers", m);
        } else if (!join && joined) {
            for (JsonObject m : store().all("circleMembers")) {
                if (id.equals(field(m, "coterieId")) && userId.equals(field(m, "userId"))) {
                    store().delete("circleMembers", "id", field(m, "id"));
                }
            }
        }
        return Reply.ok(null);
    }

    private static Reply circleInfo(Req r) {
        JsonObject c = store().find("circles", "coterieId", r.get("coterieId"));
        return c == null ? Reply.fail("圈子不存在") : Reply.ok(circleView(c, uid(r)));
    }

    /** All circles, or (isFocus 1) the ones the user joined. */
    private static Reply circleList(Req r) {
        String userId = uid(r);
        boolean mine = "1".equals(r.get("isFocus"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store().all("circles")) {
            if (!mine || members(field(c, "coterieId")).contains(userId)) {
                list.add(circleView(c, userId));
            }
        }
        return Reply.ok(Store.array(Store.page(list, r.params)));
    }

    private static Reply circleIndex(Req r) {
        JsonObject o = new JsonObject();
        List<JsonObject> circles = new ArrayList<>();
        for (JsonObject c : store().all("circles")) {
            circles.add(circleView(c, uid(r)));
        }
        o.add("coterieList", Store.array(circles));
        o.add("talkList", talks(r, null));
        o.add("coterieActivity", new JsonArray());
        return Reply.ok(o);
    }

    private static Reply circleMembers(Req r) {
        JsonObject c = store().find("circles", "coterieId", r.get("coterieId"));
        if (c == null) {
            return Reply.fail("圈子不存在");
        }
        String viewer = uid(r);
        List<JsonObject> list = new ArrayList<>();
        for (String m : members(field(c, "coterieId"))) {
            list.add(coterieUser(m, viewer));
        }
        JsonObject o = new JsonObject();
        o.add("coterieOwner", coterieUser(field(c, "createUser"), viewer));
        o.add("coterieUserList", Store.array(Store.page(list, r.params)));
        return Reply.ok(o);
    }

    private static Reply circlePosts(Req r) {
        String id = r.get("coterieId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : visible(uid(r))) {
            if (id.equals(field(p, "coterieId"))) {
                list.add(p);
            }
        }
        return Reply.ok(postList(r, list));
    }

    private static Reply favorUsers(Req r) {
        String msgId = r.get("msgId");
        JsonArray users = new JsonArray();
        for (JsonObject f : store().all("postFavors")) {
            if (msgId.equals(field(f, "msgId"))) {
                JsonObject u = user(field(f, "userId"));
                JsonObject m = new JsonObject();
                m.addProperty("avatar", field(u, "avatar"));
                m.addProperty("nickname", field(u, "nickname"));
                m.addProperty("readuser_id", number(f, "userId"));
                m.addProperty("isFocus", has("follows", "userId", uid(r), "focusUserId", field(f, "userId")) ? 1 : 0);
                users.add(m);
            }
        }
        JsonObject o = new JsonObject();
        o.add("favorUsers", users);
        o.addProperty("favorUsersNum", users.size());
        return Reply.ok(o);
    }

    // ---------------------------------------------------------------- a user's page: courses

    /** An online course as a course row (CourseRow) of a user's page. */
    private static JsonObject courseRow(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("cover", field(c, "cover"));
        o.addProperty("id", Integer.parseInt(field(c, "courseId")));
        o.addProperty("limit", number(c, "limit"));
        o.addProperty("nickname", field(c, "nickname"));
        o.addProperty("productName", field(c, "productName"));
        o.addProperty("productTypeId", OnlineRoutes.SINGLE_COURSE);
        o.addProperty("trainNum", number(c, "trainNum"));
        return o;
    }

    /** The online courses targetUser trained (their trainRecords), each once, last trained first. */
    private static Reply trainedCourses(Req r) {
        List<String> ids = new ArrayList<>();
        for (JsonObject t : store().all("trainRecords")) {
            if (r.get("targetUser").equals(field(t, "userId")) && !field(t, "courseId").isEmpty()) {
                ids.remove(field(t, "courseId"));
                ids.add(0, field(t, "courseId"));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            JsonObject c = store().find("onlineCourses", "courseId", id);
            if (c != null) {
                rows.add(courseRow(c));
            }
        }
        return Reply.ok(Store.array(Store.page(rows, r.params)));
    }

    /** The online courses the user published (createUser): {rows, total}. */
    private static Reply publishedCourses(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store().all("onlineCourses")) {
            if (r.get("userId").equals(field(c, "createUser"))) {
                rows.add(courseRow(c));
            }
        }
        JsonObject o = new JsonObject();
        o.add("rows", Store.array(Store.page(rows, r.params)));
        o.addProperty("total", rows.size());
        return Reply.ok(o);
    }

    /**
     * A user's articles as rows (ArticleRow): the ones they wrote (createUser) as {rows, total}, or
     * the ones they read (articleReads), last read first, as a list.
     */
    private static Reply articles(Req r, String userId, boolean read) {
        List<JsonObject> found = new ArrayList<>();
        if (read) {
            for (JsonObject x : newestFirst(store().all("articleReads"))) {
                JsonObject a = userId.equals(field(x, "userId")) ? store().find("sportArticles", "articleId", field(x, "articleId")) : null;
                if (a != null) {
                    found.add(a);
                }
            }
        } else {
            for (JsonObject a : store().all("sportArticles")) {
                if (userId.equals(field(a, "createUser"))) {
                    found.add(a);
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : found) {
            JsonObject o = new JsonObject();
            o.addProperty("id", number(a, "articleId"));
            o.addProperty("title", field(a, "title"));
            o.addProperty("cover", field(a, "cover"));
            o.addProperty("content", field(a, "content"));
            o.addProperty("nickname", field(a, "nickname"));
            o.addProperty("favorNum", number(a, "favorNum"));
            rows.add(o);
        }
        if (read) {
            return Reply.ok(Store.array(Store.page(rows, r.params)));
        }
        JsonObject o = new JsonObject();
        o.add("rows", Store.array(Store.page(rows, r.params)));
        o.addProperty("total", rows.size());
        return Reply.ok(o);
    }

    /**
     * What others did on the user's posts, newest first (CircleComment / CirclePraise): the
     * comments or likes of the collection, each with who did it and the post's text and picture.
     */
    private static Reply onMyPosts(Req r, String collection, String byField) {
        String me = uid(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : newestFirst(store().all(collection))) {
            JsonObject post = store().find("posts", "msgId", field(x, "msgId"));
            if (post == null || !me.equals(field(post, "userId")) || me.equals(field(x, byField))) {
                continue;
            }
            JsonObject who = user(field(x, byField));
            JsonObject o = new JsonObject();
            o.addProperty("avatar", field(who, "avatar"));
            o.addProperty("nickname", field(who, "nickname"));
            o.addProperty("content", field(x, "content"));
            o.addProperty("coterieContent", field(post, "content"));
            List<String> pics = strings(post.get("postPic"));
            o.addProperty("pic", pics.isEmpty() ? "" : pics.get(0));
            o.addProperty("createTime", field(x, "createTime"));
            o.addProperty("msgId", number(post, "msgId"));
            o.addProperty("status", 0);
            o.addProperty("type", 0);
            out.add(o);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }
}
