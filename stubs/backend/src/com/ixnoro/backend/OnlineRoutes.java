// Stand-in for the app's backend server (not the real service): endpoints of the online courses,
// course packages, training plans and fitness articles.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * Collections of the data file they read: dictValues (codeId, dict_value, optionId, seq),
 * onlineCourses (OnlineCourseDetail with the filter ids goalId, wayId, partId, difficultyId,
 * suitUserId; each video's "videoFile" is served under /files), coursePackages
 * (CoursePackageDetail, same filter ids), courseComments, packageComments, sportArticles
 * (ArticleDetail, same filter ids), articleComments. Kept by them: courseLikes, packageLikes,
 * articleLikes, articleFavors, commentFavors, sportPlans (one item per user, date and course),
 * trainRecords.
 */
final class OnlineRoutes {

    static final int SINGLE_COURSE = 5008;
    static final int COURSE_PACKAGE = 5009;
    private static final String[] FILTERS = {"goal", "way", "part", "difficulty", "suitUser"};
    /** Ids of new comments: numbers, as the reply dialog's models read them. */
    static final java.util.concurrent.atomic.AtomicInteger COMMENT_IDS = new java.util.concurrent.atomic.AtomicInteger(900000);

    private OnlineRoutes() {
    }

    static void register() {
        route("/pub/methods/dictValue", true, r -> Reply.ok(Store.array(sorted(
                store().query("dictValues", java.util.Collections.singletonMap("codeId", r.get("codeId")), Store.set()), "seq", false))));
        route("/auth/run/screeningSportCourse", true, OnlineRoutes::screeningSportCourse);
        route("/auth/run/screeningSportArticle", true, OnlineRoutes::screeningSportArticle);

        route("/auth/run/selectOnlineCourseDetail", true, OnlineRoutes::courseDetail);
        route("/auth/run/similarCourse", true, OnlineRoutes::similarCourse);
        route("/auth/run/selectOnlineCourseComment", true, r -> comments(r, "courseComments", "courseId"));
        route("/auth/run/selectOnlineCourseScore", true, r -> score(r, "courseComments", "courseId"));
        route("/auth/run/addLikeOnlineCourse", true, r -> toggle(r, "courseLikes", "courseId"));
        route("/auth/run/userComment", true, OnlineRoutes::courseComment);

        route("/auth/run/selectPlanDetail", true, OnlineRoutes::packageDetail);
        route("/auth/run/selectPlanComment", true, r -> comments(r, "packageComments", "planId"));
        route("/auth/run/selectPlanScore", true, r -> score(r, "packageComments", "planId"));
        route("/auth/run/addLikeCoursePacket", true, r -> toggle(r, "packageLikes", "planId"));

        route("/auth/run/trainRecord", true, OnlineRoutes::trainRecord);
        route("/auth/run/trainRecordFinish", true, OnlineRoutes::trainRecordFinish);
        route("/auth/run/trainPlanRecord", true, OnlineRoutes::trainPlanRecord);

        route("/auth/run/addSportPlan", true, OnlineRoutes::addSportPlan);
        route("/auth/run/selectUserSportPlan", true, OnlineRoutes::planDates);
        route("/auth/run/selectSportPlanByDate", true, OnlineRoutes::plansOfDate);
        route("/auth/run/cancleSportPlanByDate", true, OnlineRoutes::cancelPlansOfDate);
        // background music: sportSongs {songId, songType (a dictValue 100008 optionId), songName, songAuthor, songUrl}
        route("/auth/run/selectSportSong", true, BackendServer.list("sportSongs", "userId"));

        route("/auth/run/selectArticleDetail", true, OnlineRoutes::articleDetail);
        route("/auth/run/selectSportArticleComment", true, r -> comments(r, "articleComments", "articleId"));
        route("/auth/run/userCommentArticle", true, OnlineRoutes::articleComment);
        route("/auth/run/addFavorSportArticle", true, OnlineRoutes::favorArticle);
        route("/auth/run/addLikeSportArticle", true, r -> toggle(r, "articleLikes", "articleId"));
        route("/auth/run/similarArticle", true, OnlineRoutes::similarArticle);
        route("/auth/run/favorArticleComment", true, r -> favorComment(r, "articleComments"));
        route("/auth/run/favorComment", true, r -> favorComment(r, "courseComments"));
        route("/auth/run/favorPlanComment", true, r -> favorComment(r, "packageComments"));
        route("/auth/run/userCommentPlan", true, OnlineRoutes::packageComment);
        route("/auth/run/selectOnlineCourseCommentDetail", true, r -> commentDetail(r, "courseComments"));
        route("/auth/run/selectPlanCommentDetail", true, r -> commentDetail(r, "packageComments"));
        route("/auth/run/selectSportArticleCommentDetail", true, r -> commentDetail(r, "articleComments"));
        route("/auth/run/replyComment", true, r -> reply(r, "courseComments", "courseId"));
        route("/auth/run/replyPlanComment", true, r -> reply(r, "packageComments", "planId"));
        route("/auth/run/replyArticleComment", true, r -> reply(r, "articleComments", "articleId"));
        route("/auth/run/deleteCourseCommentById", true, r -> deleteComment(r, "courseComments"));
        route("/auth/run/deleteCoursePacketCommentById", true, r -> deleteComment(r, "packageComments"));
        route("/auth/run/deleteArticleCommentById", true, r -> deleteComment(r, "articleComments"));
        route("/auth/run/addLikeOnlineCourseVideo", true, r -> toggle(r, "videoLikes", "videoId"));
        route("/auth/run/addLikeSportSong", true, r -> toggle(r, "songLikes", "songId"));
        route("/auth/run/selectUserLikeBgm", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : store().all("sportSongs")) {
                if (liked("songLikes", "songId", Store.text(s.get("songId")), userId(r))) {
                    out.add(s);
                }
            }
            return Reply.ok(Store.array(out));
        });
        route("/auth/run/readSportArticle", true, OnlineRoutes::readArticle);
        route("/auth/run/addSportReport", true, r -> {
            if (r.get("reasonId").isEmpty()) {
                return Reply.fail("请选择举报原因");
            }
            JsonObject o = Store.fromParams(r.params);
            o.addProperty("userId", userId(r));
            store().add("sportReports", o);
            return Reply.ok("");
        });
    }

    /** The user read the article (articleReads: one item per user and article, the last read time). */
    private static Reply readArticle(Req r) {
        if (store().find("sportArticles", "articleId", r.get("articleId")) == null) {
            return Reply.fail("文章不存在");
        }
        synchronized (store()) {
            store().all("articleReads").stream()
                    .filter(o -> r.get("articleId").equals(Store.text(o.get("articleId"))) && userId(r).equals(Store.text(o.get("userId"))))
                    .forEach(o -> store().delete("articleReads", "id", Store.text(o.get("id"))));
            JsonObject o = new JsonObject();
            o.addProperty("articleId", r.get("articleId"));
            o.addProperty("userId", userId(r));
            store().add("articleReads", o);
        }
        return Reply.ok("");
    }

    /** The comments of one item (a comment of another kind, without the key, is not one of them). */
    private static List<JsonObject> about(String collection, String key, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all(collection)) {
            if (id.equals(Store.text(c.get(key)))) {
                out.add(c);
            }
        }
        return out;
    }

    /** The package evaluation after a package workout: contentScore is its score. */
    private static Reply packageComment(Req r) {
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        JsonObject o = newComment(r, "planId", r.get("planId"), r.get("content"));
        o.addProperty("totalScore", num(new com.google.gson.JsonPrimitive(r.get("contentScore").isEmpty() ? "0" : r.get("contentScore"))));
        store().add("packageComments", o);
        return Reply.ok(Store.text(o.get("commentId")));
    }

    /** A comment with its replies (commentReplies, oldest first, paged) as the reply dialog shows it. */
    static Reply commentDetail(Req r, String collection) {
        JsonObject c = store().find(collection, "commentId", r.get("commentId"));
        if (c == null) {
            return Reply.fail("评论不存在");
        }
        JsonObject o = c.deepCopy();
        o.addProperty("isFavor", liked("commentFavors", "commentId", r.get("commentId"), userId(r)) ? 1 : 0);
        o.addProperty("isFocus", liked("follows", "focusUserId", Store.text(c.get("userId")), userId(r)) ? 1 : 0);
        // who liked the comment (TrailUser)
        JsonArray trail = new JsonArray();
        for (JsonObject f : store().all("commentFavors")) {
            JsonObject u = r.get("commentId").equals(Store.text(f.get("commentId")))
                    ? store().find("users", "user_id", Store.text(f.get("userId"))) : null;
            if (u != null) {
                JsonObject t = new JsonObject();
                t.add("avatar", u.get("avatar"));
                t.add("nickname", u.get("nickname"));
                t.add("userId", u.get("user_id"));
                trail.add(t);
            }
        }
        o.add("trailUser", trail);
        o.add("recommentList", Store.array(Store.page(store().query("commentReplies",
                java.util.Collections.singletonMap("parentId", r.get("commentId")), Store.set()), r.params)));
        return Reply.ok(o);
    }

    /** A reply to a comment (reUserId/reContent: the reply it answers, if any). */
    static Reply reply(Req r, String collection, String key) {
        JsonObject c = store().find(collection, "commentId", r.get("commentId"));
        if (c == null) {
            return Reply.fail("评论不存在");
        }
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("回复内容不能为空");
        }
        JsonObject o = newComment(r, key, Store.text(c.get(key)), r.get("content").trim());
        o.addProperty("parentId", r.get("commentId"));
        o.addProperty("reContent", r.get("reContent"));
        o.addProperty("reUserId", r.get("reUserId"));
        JsonObject to = store().find("users", "user_id", r.get("reUserId"));
        o.addProperty("reUserName", to == null ? "" : Store.text(to.get("nickname")));
        o.addProperty("totalScore", 0);
        store().add("commentReplies", o);
        synchronized (store()) {
            c.addProperty("commentNum", num(c.get("commentNum")) + 1);
        }
        return Reply.ok(Store.text(o.get("commentId")));
    }

    /** Only the author deletes a comment; its replies go with it. */
    static Reply deleteComment(Req r, String collection) {
        JsonObject c = store().find(collection, "commentId", r.get("commentId"));
        if (c == null || !userId(r).equals(Store.text(c.get("userId")))) {
            return Reply.fail("只能删除自己的评论");
        }
        store().delete(collection, "commentId", r.get("commentId"));
        store().delete("commentReplies", "parentId", r.get("commentId"));
        return Reply.ok("");
    }

    private static String userId(Req r) {
        return r.user.get("user_id").getAsString();
    }

    private static int num(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : (int) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static double dnum(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static List<JsonObject> sorted(List<JsonObject> list, String field, boolean descending) {
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> dnum(o.get(field)));
        list.sort(descending ? c.reversed() : c);
        return list;
    }

    /** Whether an item passes the request's filter ids (an empty filter passes everything). */
    private static boolean matches(JsonObject o, Req r) {
        for (String f : FILTERS) {
            String want = r.get(f);
            if (!want.isEmpty() && !want.equals(Store.text(o.get(f + "Id")))) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- filters

    /**
     * Single courses (productType 5008) and course packages (5009) as FilterCourse. courseType
     * "1" keeps single courses, "2" packages, "-1" none, "" both; limit 1 free, 2 paid, 3 VIP;
     * sortWay 2 by score, 3 by number of trainees, 4 by price, else as stored.
     */
    private static Reply screeningSportCourse(Req r) {
        String type = r.get("courseType");
        List<JsonObject> out = new ArrayList<>();
        if (type.isEmpty() || type.equals("1")) {
            for (JsonObject c : store().all("onlineCourses")) {
                if (matches(c, r) && limitOk(c, r)) {
                    out.add(filterItem(c, SINGLE_COURSE, "courseId", "productName"));
                }
            }
        }
        if (type.isEmpty() || type.equals("2")) {
            for (JsonObject p : store().all("coursePackages")) {
                if (matches(p, r) && limitOk(p, r)) {
                    out.add(filterItem(p, COURSE_PACKAGE, "planId", "planName"));
                }
            }
        }
        switch (r.get("sortWay")) {
            case "2": sorted(out, "averageScore", true); break;
            case "3": sorted(out, "trainNum", true); break;
            case "4": sorted(out, "productPrice", false); break;
            default: break;
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    private static boolean limitOk(JsonObject o, Req r) {
        return r.get("limit").isEmpty() || r.get("limit").equals(Store.text(o.get("limit")));
    }

    private static JsonObject filterItem(JsonObject src, int productType, String idField, String nameField) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.text(src.get(idField)));
        o.addProperty("productType", productType);
        o.addProperty("productName", Store.text(src.get(nameField)));
        for (String k : new String[]{"avatar", "cover", "createUser", "introduce", "nickname", "productId"}) {
            o.addProperty(k, Store.text(src.get(k)) == null ? "" : Store.text(src.get(k)));
        }
        for (String f : FILTERS) {
            o.addProperty(f, Store.text(src.get(f)) == null ? "" : Store.text(src.get(f)));
        }
        o.addProperty("averageScore", (int) dnum(src.get("averageScore")));
        o.addProperty("limit", num(src.get("limit")));
        o.addProperty("productPrice", dnum(src.get("productPrice")));
        o.addProperty("trainNum", num(src.get("trainNum")));
        return o;
    }

    private static Reply screeningSportArticle(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store().all("sportArticles")) {
            if (matches(a, r)) {
                out.add(a);
            }
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    // ---------------------------------------------------------------- courses

    private static Reply courseDetail(Req r) throws IOException {
        JsonObject c = store().find("onlineCourses", "courseId", r.get("courseId"));
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        JsonObject o = c.deepCopy();
        for (JsonElement part : o.getAsJsonArray("courseVideo")) {
            for (JsonElement v : part.getAsJsonObject().getAsJsonArray("videoList")) {
                v.getAsJsonObject().add("videoId", v.getAsJsonObject().get("id"));
                v.getAsJsonObject().add("partId", part.getAsJsonObject().get("partId"));
                serveVideo(v.getAsJsonObject());
            }
        }
        return Reply.ok(viewerState(o, r, "courseId", "courseLikes", "courseComments"));
    }

    /** A detail's copy gets the viewer's like (isCollect), follow of its author (isFocus) and its comment count (totalComment). */
    private static JsonObject viewerState(JsonObject o, Req r, String key, String likes, String comments) {
        o.addProperty("isCollect", liked(likes, key, r.get(key), userId(r)) ? 1 : 0);
        o.addProperty("isFocus", liked("follows", "focusUserId", Store.text(o.get("createUser")), userId(r)) ? 1 : 0);
        o.addProperty("totalComment", about(comments, key, r.get(key)).size());
        return o;
    }

    /**
     * A video given as "videoFile" (a name) gets its bytes served under /files once, and its
     * videoUrl pointing there and its fileSize (bytes of the served file).
     */
    private static void serveVideo(JsonObject v) throws IOException {
        if (!v.has("videoFile")) {
            return;
        }
        String name = Store.text(v.get("videoFile"));
        synchronized (OnlineRoutes.class) {
            JsonObject served = store().find("servedVideos", "name", name);
            if (served == null) {
                byte[] bytes = new byte[num(v.get("videoBytes")) > 0 ? num(v.get("videoBytes")) : 64 * 1024];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (i * 31 + name.hashCode());
                }
                served = new JsonObject();
                served.addProperty("name", name);
                served.addProperty("url", BackendServer.keep(new Req.Upload("file", name, bytes)));
                served.addProperty("fileSize", bytes.length);
                store().add("servedVideos", served);
            }
            v.addProperty("videoUrl", Store.text(served.get("url")));
            v.add("fileSize", served.get("fileSize"));
        }
        v.remove("videoFile");
        v.remove("videoBytes");
    }

    private static Reply similarCourse(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("onlineCourses")) {
            if (r.get("courseId").equals(Store.text(c.get("courseId")))) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"courseId", "introduce", "limit", "nickname", "productId", "productName", "trainNum"}) {
                o.addProperty(k, Store.text(c.get(k)));
            }
            o.addProperty("smallCover", Store.text(c.get("cover")));
            o.addProperty("middleCover", Store.text(c.get("cover")));
            out.add(o);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    private static boolean liked(String collection, String key, String id, String userId) {
        for (JsonObject o : store().all(collection)) {
            if (id.equals(Store.text(o.get(key))) && userId.equals(Store.text(o.get("userId")))) {
                return true;
            }
        }
        return false;
    }

    /** Collect / uncollect: the user's like of the item is added or taken away. */
    private static Reply toggle(Req r, String collection, String key) {
        String id = r.get(key);
        String user = userId(r);
        if (id.isEmpty()) {
            return Reply.fail("参数错误");
        }
        synchronized (store()) {
            if (liked(collection, key, id, user)) {
                store().all(collection).stream()
                        .filter(o -> id.equals(Store.text(o.get(key))) && user.equals(Store.text(o.get("userId"))))
                        .forEach(o -> store().delete(collection, "id", Store.text(o.get("id"))));
                return Reply.ok("0");
            }
            JsonObject o = new JsonObject();
            o.addProperty(key, id);
            o.addProperty("userId", user);
            store().add(collection, o);
            return Reply.ok("1");
        }
    }

    private static Reply comments(Req r, String collection, String key) {
        List<JsonObject> list = about(collection, key, r.get(key));
        java.util.Collections.reverse(list);
        String user = userId(r);
        JsonArray out = new JsonArray();
        for (JsonObject c : Store.page(list, r.params)) {
            JsonObject o = c.deepCopy();
            o.addProperty("isFavor", liked("commentFavors", "commentId", Store.text(c.get("commentId")), user) ? 1 : 0);
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** The score summary of an item's comments: average of totalScore and the count per star. */
    private static Reply score(Req r, String collection, String key) {
        List<JsonObject> list = about(collection, key, r.get(key));
        int[] levels = new int[6];
        double sum = 0;
        int scored = 0;
        for (JsonObject c : list) {
            int s = num(c.get("totalScore"));
            if (s > 0) {
                sum += s;
                scored++;
                levels[Math.min(5, Math.max(1, (s + 1) / 2))]++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("averageScore", scored == 0 ? 0 : Math.round(sum / scored * 10) / 10.0);
        o.addProperty("commentNum", list.size());
        for (int i = 1; i <= 5; i++) {
            o.addProperty("level" + i, levels[i]);
        }
        o.add("talkDetail", new JsonObject());
        return Reply.ok(o);
    }

    private static JsonObject newComment(Req r, String key, String id, String content) {
        JsonObject o = new JsonObject();
        o.addProperty(key, id);
        o.addProperty("commentId", String.valueOf(COMMENT_IDS.incrementAndGet()));
        o.addProperty("content", content);
        o.addProperty("userId", userId(r));
        o.addProperty("nickname", "1".equals(r.get("isAnonymous")) ? "匿名用户" : Store.text(r.user.get("nickname")));
        o.addProperty("avatar", Store.text(r.user.get("avatar")));
        o.addProperty("commentTime", Store.now());
        o.addProperty("commentNum", 0);
        o.addProperty("favorNum", 0);
        o.addProperty("isFavor", 0);
        o.addProperty("role", 0);
        o.addProperty("vipOnline", 0);
        return o;
    }

    /** The evaluation after a course workout (TrainingCompleteActivity). */
    private static Reply courseComment(Req r) {
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        JsonObject o = newComment(r, "courseId", r.get("courseId"), r.get("content"));
        o.addProperty("totalScore", num(new com.google.gson.JsonPrimitive(r.get("totalScore").isEmpty() ? "0" : r.get("totalScore"))));
        o.addProperty("trainId", r.get("trainId"));
        store().add("courseComments", o);
        return Reply.ok(Store.text(o.get("commentId")));
    }

    static Reply favorComment(Req r, String collection) {
        JsonObject c = store().find(collection, "commentId", r.get("commentId"));
        if (c == null) {
            return Reply.fail("评论不存在");
        }
        Reply reply = toggle(r, "commentFavors", "commentId");
        synchronized (store()) {
            c.addProperty("favorNum", Math.max(0, num(c.get("favorNum")) + ("1".equals(Store.text(reply.data)) ? 1 : -1)));
        }
        return reply;
    }

    // ---------------------------------------------------------------- packages

    private static Reply packageDetail(Req r) throws IOException {
        JsonObject p = store().find("coursePackages", "planId", r.get("planId"));
        if (p == null) {
            return Reply.fail("课包不存在");
        }
        JsonObject o = p.deepCopy();
        for (JsonObject day : sportDays(o)) {
            for (JsonElement v : day.getAsJsonArray("planVideo")) {
                serveVideo(v.getAsJsonObject());
            }
        }
        return Reply.ok(viewerState(o, r, "planId", "packageLikes", "packageComments"));
    }

    /** A package's sport days in order: planPart[].sportDay[]. */
    private static List<JsonObject> sportDays(JsonObject pack) {
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement part : pack.getAsJsonArray("planPart")) {
            for (JsonElement day : part.getAsJsonObject().getAsJsonArray("sportDay")) {
                days.add(day.getAsJsonObject());
            }
        }
        return days;
    }

    // ---------------------------------------------------------------- training records

    private static Reply trainRecord(Req r) {
        if (store().find("onlineCourses", "courseId", r.get("courseId")) == null) {
            return Reply.fail("课程不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("courseId", r.get("courseId"));
        return keepTrainRecord(o, r, 0);
    }

    /** Keeps o as the user's train record (finished 0/1); data is its trainId. */
    private static Reply keepTrainRecord(JsonObject o, Req r, int finished) {
        o.addProperty("userId", userId(r));
        o.addProperty("finished", finished);
        JsonObject kept = store().add("trainRecords", o);
        kept.addProperty("trainId", Store.text(kept.get("id")));
        JsonObject data = new JsonObject();
        data.addProperty("trainId", Store.text(kept.get("id")));
        return Reply.ok(data);
    }

    /** useTime in seconds; a record finished with 0 s stays unfinished (the download screen's call). */
    private static Reply trainRecordFinish(Req r) {
        JsonObject rec = store().find("trainRecords", "trainId", r.get("trainId"));
        if (rec == null) {
            return Reply.fail("训练记录不存在");
        }
        synchronized (store()) {
            rec.addProperty("useTime", num(new com.google.gson.JsonPrimitive(r.get("useTime").isEmpty() ? "0" : r.get("useTime"))));
            rec.addProperty("calorie", r.get("calorie"));
            rec.addProperty("finished", rec.get("useTime").getAsInt() > 0 ? 1 : 0);
        }
        return Reply.ok(r.get("trainId"));
    }

    /** A finished video of a course package: kept as a train record, answered with its trainId. */
    private static Reply trainPlanRecord(Req r) {
        return keepTrainRecord(Store.fromParams(r.params), r, 1);
    }

    // ---------------------------------------------------------------- sport plans

    /** One plan item per date (yyyy-MM-dd) for the course (5008) or package (5009). */
    private static Reply addSportPlan(Req r) {
        String type = r.get("planType");
        String id = type.equals(String.valueOf(COURSE_PACKAGE)) ? r.get("planId") : r.get("courseId");
        boolean pack = type.equals(String.valueOf(COURSE_PACKAGE));
        JsonObject src = pack ? store().find("coursePackages", "planId", id) : store().find("onlineCourses", "courseId", id);
        if (src == null) {
            return Reply.fail("课程不存在");
        }
        if (r.get("sportDay").isEmpty()) {
            return Reply.fail("请选择运动日");
        }
        String user = userId(r);
        int added = 0;
        synchronized (store()) {
            for (String day : r.get("sportDay").split(",")) {
                day = day.trim();
                if (!day.matches("\\d{4}-\\d{2}-\\d{2}") || hasPlan(user, day, type, id)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("userId", user);
                o.addProperty("date", day);
                o.addProperty("planType", type);
                o.addProperty("targetId", id);
                // as the exercise tab's day list (MainTabsRoutes selectSportPlanByDateV2) reads plan items
                o.addProperty("selectDate", day);
                o.addProperty("className", Store.text(src.get(pack ? "planName" : "productName")));
                o.addProperty("cover", Store.text(src.get("cover")));
                o.addProperty("statue", "未开始");
                o.addProperty("trainNum", num(src.get("trainNum")));
                o.addProperty("productTypeId", pack ? COURSE_PACKAGE : SINGLE_COURSE);
                store().add("sportPlans", o);
                added++;
            }
        }
        return Reply.ok(String.valueOf(added));
    }

    private static boolean hasPlan(String user, String day, String type, String id) {
        for (JsonObject o : store().all("sportPlans")) {
            if (user.equals(Store.text(o.get("userId"))) && day.equals(Store.text(o.get("date")))
                    && type.equals(Store.text(o.get("planType"))) && id.equals(Store.text(o.get("targetId")))) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> plansOf(String user, String day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store().all("sportPlans")) {
            // items without a date are the exercise tab's sample plans (MainTabsRoutes), not added here
            if (o.has("date") && user.equals(Store.text(o.get("userId"))) && (day == null || day.equals(Store.text(o.get("date"))))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The dates between beginDate and endDate (inclusive) on which the user has a plan. */
    private static Reply planDates(Req r) {
        Set<String> dates = new LinkedHashSet<>();
        for (JsonObject o : plansOf(userId(r), null)) {
            String d = Store.text(o.get("date"));
            if ((r.get("beginDate").isEmpty() || d.compareTo(r.get("beginDate")) >= 0)
                    && (r.get("endDate").isEmpty() || d.compareTo(r.get("endDate")) <= 0)) {
                dates.add(d);
            }
        }
        List<String> list = new ArrayList<>(dates);
        java.util.Collections.sort(list);
        return Reply.ok(list);
    }

    /** ExerciseHeaderInfo of a day: its plans as TrainingPlan items in onlineByDate. */
    private static Reply plansOfDate(Req r) {
        JsonArray plans = new JsonArray();
        for (JsonObject p : plansOf(userId(r), r.get("selectDate"))) {
            boolean pack = String.valueOf(COURSE_PACKAGE).equals(Store.text(p.get("planType")));
            JsonObject src = pack ? store().find("coursePackages", "planId", Store.text(p.get("targetId")))
                    : store().find("onlineCourses", "courseId", Store.text(p.get("targetId")));
            if (src == null) {
                continue;
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", Store.text(p.get("targetId")));
            t.addProperty("videoId", "");
            t.addProperty("className", Store.text(src.get(pack ? "planName" : "productName")));
            t.addProperty("cover", Store.text(src.get("cover")));
            t.addProperty("dayName", "");
            t.addProperty("limit", num(src.get("limit")));
            t.addProperty("nickname", Store.text(src.get("nickname")));
            t.addProperty("productTypeId", pack ? COURSE_PACKAGE : SINGLE_COURSE);
            t.addProperty("statue", statue(p));
            t.addProperty("trainNum", num(src.get("trainNum")));
            t.addProperty("userId", Store.text(p.get("userId")));
            t.addProperty("videoName", "");
            packageDay(p, t);
            plans.add(t);
        }
        // the exercise tab's header too: column tabs, the user's body tests, the number of their motion records
        JsonArray body = new JsonArray();
        for (JsonObject b : store().all("bodyInfo")) {
            if (userId(r).equals(Store.text(b.get("userId")))) {
                body.add(b);
            }
        }
        int history = MainTabsRoutes.ofUser("machineRuns", "user_id", userId(r)).size();
        JsonObject o = new JsonObject();
        o.add("firstColumn", Store.array(store().all("sportColumns")));
        o.add("bodyInfo", body);
        o.add("onlineByDate", plans);
        o.addProperty("sportHistoryCount", history);
        return Reply.ok(o);
    }

    /**
     * A package plan item's day of the package (its dayName, the day's videos as videoName): the n-th of the user's plan
     * dates of that package is the package's n-th sport day (planPart[].sportDay[], from the first again after the last).
     */
    static void packageDay(JsonObject p, JsonObject out) {
        JsonObject pack = String.valueOf(COURSE_PACKAGE).equals(Store.text(p.get("planType")))
                ? store().find("coursePackages", "planId", Store.text(p.get("targetId"))) : null;
        if (pack == null || !p.has("date") || !pack.has("planPart") || !pack.get("planPart").isJsonArray()) {
            return;
        }
        List<JsonObject> days = sportDays(pack);
        int index = 0;
        for (JsonObject o : plansOf(Store.text(p.get("userId")), null)) {
            if (Store.text(p.get("targetId")).equals(Store.text(o.get("targetId"))) && Store.text(p.get("planType")).equals(Store.text(o.get("planType")))
                    && Store.text(o.get("date")).compareTo(Store.text(p.get("date"))) < 0) {
                index++;
            }
        }
        if (days.isEmpty()) {
            return;
        }
        JsonObject day = days.get(index % days.size());
        List<String> videos = new ArrayList<>();
        for (JsonElement v : day.getAsJsonArray("planVideo")) {
            videos.add(Store.text(v.getAsJsonObject().get("videoName")));
        }
        out.addProperty("dayName", Store.text(day.get("dayName")));
        out.addProperty("videoName", String.join("、", videos));
    }

    /** A plan item's state on its day from the user's train records of its course or package: 已完成, 未完成, else as stored. */
    static String statue(JsonObject p) {
        String state = p.has("statue") ? Store.text(p.get("statue")) : "未开始";
        String key = String.valueOf(COURSE_PACKAGE).equals(Store.text(p.get("planType"))) ? "planId" : "courseId";
        for (JsonObject t : p.has("date") ? store().all("trainRecords") : new ArrayList<JsonObject>()) {
            if (java.util.Objects.equals(Store.text(p.get("userId")), Store.text(t.get("userId")))
                    && java.util.Objects.equals(Store.text(p.get("targetId")), Store.text(t.get(key)))
                    && String.valueOf(Store.text(t.get("createTime"))).startsWith(Store.text(p.get("date")))) {
                if (num(t.get("finished")) == 1) {
                    return "已完成";
                }
                state = "未完成";
            }
        }
        return state;
    }

    private static Reply cancelPlansOfDate(Req r) {
        List<JsonObject> plans = plansOf(userId(r), r.get("selectDate"));
        if (plans.isEmpty()) {
            return Reply.fail("当天没有运动计划");
        }
        for (JsonObject p : plans) {
            store().delete("sportPlans", "id", Store.text(p.get("id")));
        }
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- articles

    private static Reply articleDetail(Req r) {
        JsonObject a = store().find("sportArticles", "articleId", r.get("articleId"));
        if (a == null) {
            return Reply.fail("文章不存在");
        }
        JsonObject o = viewerState(a.deepCopy(), r, "articleId", "articleLikes", "articleComments");
        readArticle(r);
        JsonObject favor = favorOf(r.get("articleId"), userId(r));
        o.addProperty("userFavor", favor == null ? 0 : num(favor.get("operaterType")));
        o.addProperty("commentNum", o.get("totalComment").getAsInt());
        return Reply.ok(o);
    }

    private static JsonObject favorOf(String articleId, String user) {
        for (JsonObject o : store().all("articleFavors")) {
            if (articleId.equals(Store.text(o.get("articleId"))) && user.equals(Store.text(o.get("userId")))) {
                return o;
            }
        }
        return null;
    }

    /** A comment on an article; data is the new comment's id. An empty text is refused. */
    private static Reply articleComment(Req r) {
        if (store().find("sportArticles", "articleId", r.get("articleId")) == null) {
            return Reply.fail("文章不存在");
        }
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        JsonObject o = newComment(r, "articleId", r.get("articleId"), r.get("content"));
        store().add("articleComments", o);
        return Reply.ok(Store.text(o.get("commentId")));
    }

    /**
     * operaterType 1 useful, 2 useless, 0 neither: the user's vote replaces the earlier one and the
     * article's favorNum / uselessNum follow.
     */
    private static Reply favorArticle(Req r) {
        JsonObject a = store().find("sportArticles", "articleId", r.get("articleId"));
        String type = r.get("operaterType");
        if (a == null) {
            return Reply.fail("文章不存在");
        }
        if (!type.matches("[012]")) {
            return Reply.fail("参数错误");
        }
        String user = userId(r);
        synchronized (store()) {
            JsonObject favor = favorOf(r.get("articleId"), user);
            int old = favor == null ? 0 : num(favor.get("operaterType"));
            if (favor == null) {
                favor = new JsonObject();
                favor.addProperty("articleId", r.get("articleId"));
                favor.addProperty("userId", user);
                store().add("articleFavors", favor);
            }
            favor.addProperty("operaterType", Integer.parseInt(type));
            int now = Integer.parseInt(type);
            a.addProperty("favorNum", num(a.get("favorNum")) - (old == 1 ? 1 : 0) + (now == 1 ? 1 : 0));
            a.addProperty("uselessNum", num(a.get("uselessNum")) - (old == 2 ? 1 : 0) + (now == 2 ? 1 : 0));
        }
        return Reply.ok(type);
    }

    private static Reply similarArticle(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store().all("sportArticles")) {
            if (r.get("articleId").equals(Store.text(a.get("articleId")))) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"articleId", "favorNum", "title", "uselessNum", "cover", "nickname"}) {
                o.addProperty(k, Store.text(a.get(k)));
            }
            o.addProperty("content", "");
            o.addProperty("readNum", 0);
            out.add(o);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }
}
