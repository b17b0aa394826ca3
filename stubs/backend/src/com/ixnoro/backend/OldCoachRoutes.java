// Stand-in for the app's backend server (not the real service): endpoints of the older private-coaching
// and fitness-class screens (module/home/personal, module/home/fitness).
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;
import static com.ixnoro.backend.CoursesRoutes.number;

/**
 * A private course's detail and a shop's trial classes; my bought private course (its id is the
 * screens' order_id) or fitness lesson package: its coach's free hours of a day, booking an hour,
 * signing in on the day, ending the course once every lesson is had, and my review of it.
 * Collections of the data file: courseShopClasses, courses (a shop's trial classes: type "1" with
 * its teacherId), coachCourseInfo (per classId: class_num lessons, class_people, class_times,
 * class_sug), courseCoaches, courseCoachTimes (a coach's hours, nums = places), shops,
 * coursePurchases, fitnessTeachers, fitnessCards (a user's package: order_id, name, end_time,
 * phone, quantity = lessons); courseComments (reviews of /auth/pub/commentTeacher, by orderId) and
 * commentReplies (a reply to one is the coach's answer).
 * Kept by them: courseRecords (a private lesson: operatorFlag 0 booked, 1 signed in, 2 cancelled,
 * as CoursesRoutes keeps them), classBookings (a fitness lesson: kind "train", state 1 booked,
 * 3 cancelled, 5 signed in), isOver 1 on a purchase or package that is ended.
 */
final class OldCoachRoutes {

    private OldCoachRoutes() {
    }

    static void register() {
        route("/auth/pub/teacherClassInfo", true, OldCoachRoutes::courseDetail);
        route("/auth/pub/trialClassByShopId", true, OldCoachRoutes::trialClasses);
        route("/auth/pub/myTeacherClassInfo", true, r -> {
            JsonObject p = purchase(r);
            return p == null ? Reply.fail("订单不存在") : Reply.ok(privateCourse(r, p));
        });
        route("/auth/pub/queryClassTimeByTeacher", true, r -> {
            JsonObject p = purchase(r);
            return p == null ? Reply.fail("订单不存在") : Reply.ok(day(false, r.get("teacherId"), r.get("selectDate"),
                    myBookings("courseRecords", "orderId", Store.text(p.get("orderId")), r)));
        });
        route("/auth/pub/teacherClassBespeak", true, OldCoachRoutes::bookPrivate);
        route("/auth/pub/updatePrivateReport", true, OldCoachRoutes::signIn);
        route("/auth/pub/overClass", true, OldCoachRoutes::overClass);
        route("/auth/pub/myCommentInfo", true, OldCoachRoutes::myComment);
        route("/auth/pub/myTrainClassInfo", true, r -> {
            JsonObject c = card(r);
            return c == null ? Reply.fail("课时包不存在") : Reply.ok(fitnessCourse(r, c, r.get("teachId")));
        });
        route("/auth/pub/queryTrainByTeacher", true, r -> {
            JsonObject c = card(r);
            return c == null ? Reply.fail("课时包不存在") : Reply.ok(day(true, r.get("teacherId"), r.get("selectDate"),
                    myBookings("classBookings", "orderId", Store.text(c.get("order_id")), r)));
        });
        route("/auth/pub/orderTrainClass", true, OldCoachRoutes::bookFitness);
    }

    // ---------------------------------------------------------------- courses

    /** PrivateCourseDetail of a shop course (or a trial class) by classId. */
    private static Reply courseDetail(Req r) {
        JsonObject c = store().find("courseShopClasses", "classId", r.get("classId"));
        c = c != null ? c : store().find("courses", "classId", r.get("classId"));
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        JsonObject info = store().find("coachCourseInfo", "classId", r.get("classId"));
        String teacherId = teacherOf(c);
        JsonObject coach = store().find("courseCoaches", "teacherId", teacherId);
        JsonObject shop = CoursesRoutes.shop(Store.text(c.get("shopId")));
        int sold = 0;
        for (JsonObject p : store().all("coursePurchases")) {
            sold += Store.text(c.get("productId")).equals(Store.text(p.get("productId"))) ? 1 : 0;
        }
        JsonObject o = product(c);
        o.addProperty("class_pic", Store.text(c.get("productPic")));
        o.addProperty("class_context", c.has("productDetail") ? Store.text(c.get("productDetail")) : "");
        for (String k : new String[]{"class_num", "class_people", "class_times", "class_sug"}) {
            o.addProperty(k, info != null && info.has(k) ? Store.text(info.get(k)) : "class_num".equals(k) ? "1" : "");
        }
        o.addProperty("class_sold", sold);
        o.addProperty("link_people", coach == null ? "" : Store.text(coach.get("realName")));
        o.addProperty("link_phone", shop == null ? "" : Store.text(shop.get("shopPhone")));
        o.addProperty("teacher_start", stars(teacherId));
        return Reply.ok(o);
    }

    /** CoachExperience: the shop's trial classes (courses of type "1") with their coach; paged by beginNum/limitNum. */
    private static Reply trialClasses(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("courses")) {
            if (!r.get("shopId").equals(Store.text(c.get("shopId"))) || !"1".equals(Store.text(c.get("type")))) {
                continue;
            }
            String teacherId = teacherOf(c);
            JsonObject coach = store().find("courseCoaches", "teacherId", teacherId);
            JsonObject o = product(c);
            o.addProperty("teacherId", (int) number(new com.google.gson.JsonPrimitive(teacherId.isEmpty() ? "0" : teacherId)));
            o.addProperty("nickname", coach == null ? "" : Store.text(coach.get("realName")));
            o.addProperty("avatar", coach == null ? "" : Store.text(coach.get("avatar")));
            o.addProperty("certnum", coach != null && coach.has("teacherCert") && coach.get("teacherCert").isJsonArray()
                    ? coach.getAsJsonArray("teacherCert").size() : 0);
            o.addProperty("nums", coachComments(teacherId).size());
            o.addProperty("stars", stars(teacherId));
            out.add(o);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /** The fields of a course (courses) that its detail and the trial list both show. */
    private static JsonObject product(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("class_id", (int) number(c.get("classId")));
        o.addProperty("product_id", (int) number(c.get("productId")));
        o.addProperty("product_type_id", (int) number(c.get("productTypeId")));
        o.addProperty("product_price", number(c.get("productPrice")));
        o.addProperty("name", Store.text(c.get("productName")));
        return o;
    }

    /** The course's first coach (teacherIds "a,b", else teacherId). */
    private static String teacherOf(JsonObject c) {
        String ids = c.has("teacherIds") ? Store.text(c.get("teacherIds")) : Store.text(c.get("teacherId"));
        return ids == null ? "" : ids.split(",")[0].trim();
    }

    private static List<JsonObject> coachComments(String teacherId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : store().all("courseComments")) {
            if (teacherId.equals(Store.text(k.get("teacherId")))) {
                out.add(k);
            }
        }
        return out;
    }

    /** Stars 0..5 from the coach's review scores (totalScore out of 10); 0 without reviews. */
    private static int stars(String teacherId) {
        double sum = 0;
        List<JsonObject> list = coachComments(teacherId);
        for (JsonObject k : list) {
            sum += number(k.get("totalScore"));
        }
        return list.isEmpty() ? 0 : (int) Math.round(sum / list.size() / 2);
    }

    // ---------------------------------------------------------------- my course (MyTeachCourse)

    /** The user's bought private course whose id is the request's orderId. */
    private static JsonObject purchase(Req r) {
        for (JsonObject p : CoursesRoutes.purchasesOf(r)) {
            if (r.get("orderId").equals(Store.text(p.get("id")))) {
                return p;
            }
        }
        return null;
    }

    /** The user's fitness lesson package whose order_id is the request's orderId. */
    private static JsonObject card(Req r) {
        for (JsonObject c : store().all("fitnessCards")) {
            if (Store.text(c.get("phone")).equals(CoursesRoutes.phoneOf(r)) && r.get("orderId").equals(Store.text(c.get("order_id")))) {
                return c;
            }
        }
        return null;
    }

    static JsonObject privateCourse(Req r, JsonObject p) {
        JsonObject course = store().find("courseShopClasses", "productId", Store.text(p.get("productId")));
        String teacherId = course == null ? "" : teacherOf(course);
        JsonObject coach = store().find("courseCoaches", "teacherId", teacherId);
        int left = (int) number(p.get("surplusClass"));
        List<JsonObject> ahead = myBookings("courseRecords", "orderId", Store.text(p.get("orderId")), r);
        JsonObject o = course(r, Store.text(p.get("id")), isOver(p, left, ahead));
        o.addProperty("class_id", (int) number(p.get("productId")));
        o.add("class_name", p.get("productName"));
        o.addProperty("class_count", Store.text(p.get("quantity")));
        o.addProperty("class_seq", (int) number(p.get("useclassNum")));
        o.addProperty("classType", (int) number(p.get("productType")));
        o.addProperty("teacher_id", (int) number(new com.google.gson.JsonPrimitive(teacherId.isEmpty() ? "0" : teacherId)));
        o.addProperty("teacherName", coach == null ? "" : Store.text(coach.get("realName")));
        o.addProperty("teacherAvatar", coach == null ? "" : Store.text(coach.get("avatar")));
        o.addProperty("teacherStars", stars(teacherId));
        o.addProperty("teacherphone", coach == null ? "" : Store.text(coach.get("phone")));
        return o;
    }

    private static JsonObject fitnessCourse(Req r, JsonObject c, String teacherId) {
        JsonObject coach = store().find("fitnessTeachers", "teacher_id", teacherId);
        String orderId = Store.text(c.get("order_id"));
        int count = (int) number(c.get("quantity"));
        int used = 0;
        for (JsonObject b : trainBookings(orderId)) {
            used += "3".equals(Store.text(b.get("state"))) ? 0 : 1;
        }
        JsonObject o = course(r, orderId, isOver(c, count - used, myBookings("classBookings", "orderId", orderId, r)));
        o.addProperty("class_id", (int) number(c.get("order_id")));
        o.add("class_name", c.get("name"));
        o.addProperty("class_count", String.valueOf(count));
        o.addProperty("class_seq", used);
        o.addProperty("classType", (int) number(c.get("product_type_id")));
        o.addProperty("teacher_id", (int) number(new com.google.gson.JsonPrimitive(teacherId.isEmpty() ? "0" : teacherId)));
        o.addProperty("teacherName", coach == null ? "" : Store.text(coach.get("nickname")));
        o.addProperty("teacherAvatar", coach == null ? "" : Store.text(coach.get("teacher_pic")));
        o.addProperty("teacherStars", coach == null ? 0 : (int) number(coach.get("stars")));
        o.addProperty("teacherphone", coach == null ? "" : Store.text(coach.get("link_pho")));
        return o;
    }

    /** order_id, is_over and isComment (the user reviewed the order) of a MyTeachCourse. */
    private static JsonObject course(Req r, String orderId, int isOver) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", (int) number(new com.google.gson.JsonPrimitive(orderId)));
        o.addProperty("is_over", isOver);
        o.addProperty("isComment", review(r, orderId) == null ? 0 : 1);
        return o;
    }

    /** 1 once ended; 3 when every lesson is booked and none is still to come (to be ended); else 0. */
    private static int isOver(JsonObject order, int left, List<JsonObject> live) {
        if ("1".equals(Store.text(order.get("isOver")))) {
            return 1;
        }
        String now = now();
        for (JsonObject b : live) {
            if (Store.text(b.get("classBeginTime")).compareTo(now) >= 0) {
                return 0;
            }
        }
        return left <= 0 ? 3 : 0;
    }

    private static List<JsonObject> trainBookings(String orderId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : store().all("classBookings")) {
            if ("train".equals(Store.text(b.get("kind"))) && orderId.equals(Store.text(b.get("orderId")))) {
                out.add(b);
            }
        }
        return out;
    }

    /** The user's booked lessons (not signed in, not cancelled) of an order, by their time. */
    private static List<JsonObject> myBookings(String collection, String key, String orderId, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : store().all(collection)) {
            boolean live = "courseRecords".equals(collection) ? "0".equals(Store.text(b.get("operatorFlag")))
                    : "train".equals(Store.text(b.get("kind"))) && "1".equals(Store.text(b.get("state")));
            if (live && orderId.equals(Store.text(b.get(key))) && Store.text(b.get("phone")).equals(CoursesRoutes.phoneOf(r))) {
                out.add(b);
            }
        }
        out.sort((a, b) -> Store.text(a.get("classBeginTime")).compareTo(Store.text(b.get("classBeginTime"))));
        return out;
    }

    // ---------------------------------------------------------------- hours of a day and booking

    /**
     * MyTeachOrderCourse of a day: times = the hours (HH:00) that can't be booked with the coach
     * (a private coach's hours that are full or that they don't work, a fitness coach's hours
     * already booked, hours past), myClass = the user's booked lessons of the order.
     */
    private static JsonObject day(boolean fitness, String teacherId, String date, List<JsonObject> mine) {
        JsonArray times = new JsonArray();
        for (int h = 0; h < 24; h++) {
            String t = String.format("%02d:00", h);
            if (!free(fitness, teacherId, date, t)) {
                times.add(t);
            }
        }
        JsonArray classes = new JsonArray();
        for (JsonObject b : mine) {
            JsonObject x = new JsonObject();
            x.addProperty("id", b.get("id").getAsInt());
            x.addProperty("class_name", Store.text(b.get("productName")));
            x.addProperty("flag", "1");
            x.addProperty("nickname", Store.text(b.get("teacherName")));
            x.addProperty("shop_name", Store.text(b.get("shopName")));
            x.addProperty("time", Store.text(b.get("classBeginTime")));
            classes.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("myClass", classes);
        o.add("times", times);
        return o;
    }

    /** An hour the coach has a place in on that day, not yet begun. */
    private static boolean free(boolean fitness, String teacherId, String date, String time) {
        if ((date + " " + time).compareTo(now()) < 0) {
            return false;
        }
        int places = fitness ? 1 : 0;
        for (JsonObject t : fitness ? new ArrayList<JsonObject>() : store().all("courseCoachTimes")) {
            if (teacherId.equals(Store.text(t.get("teacherId"))) && time.equals(Store.text(t.get("beginTime")))) {
                places = t.has("nums") ? t.get("nums").getAsInt() : 1;
            }
        }
        int taken = 0;
        for (JsonObject b : store().all(fitness ? "classBookings" : "courseRecords")) {
            boolean live = fitness ? "train".equals(Store.text(b.get("kind"))) && !"3".equals(Store.text(b.get("state")))
                    : !"2".equals(Store.text(b.get("operatorFlag")));
            if (live && teacherId.equals(Store.text(b.get("teacherId"))) && (date + " " + time).equals(Store.text(b.get("classBeginTime")))) {
                taken++;
            }
        }
        return taken < places;
    }

    /** "yyyy-MM-dd HH:mm[:ss]" as {day, HH:mm}, else null. */
    private static String[] at(String beginTime) {
        String[] at = beginTime.trim().split(" ");
        return at.length == 2 && at[0].matches("\\d{4}-\\d{2}-\\d{2}") && at[1].matches("\\d{2}:\\d{2}(:\\d{2})?")
                ? new String[]{at[0], at[1].substring(0, 5)} : null;
    }

    /** Refusal of a booking of an ended order, with no lessons left, at a bad or unbookable hour; else null. */
    private static String refusal(boolean fitness, String teacherId, JsonObject order, int left, String[] at) {
        if ("1".equals(Store.text(order.get("isOver")))) {
            return "课程已结课";
        }
        if (left <= 0) {
            return "课时已用完";
        }
        if (at == null) {
            return "预约时间错误";
        }
        return free(fitness, teacherId, at[0], at[1]) ? null : "该时段不可预约";
    }

    /** Books an hour of the private course's coach; spends a lesson (cancelling gives it back). */
    private static Reply bookPrivate(Req r) {
        JsonObject p = purchase(r);
        if (p == null) {
            return Reply.fail("订单不存在");
        }
        String teacherId = r.get("teacherId");
        String[] at = at(r.get("beginTime"));
        String no = refusal(false, teacherId, p, (int) number(p.get("surplusClass")), at);
        if (no != null) {
            return Reply.fail(no);
        }
        CoursesRoutes.keepBooking(r, p, teacherId, at, true);
        return Reply.of(Reply.SUCCESS, "预约成功", null);
    }

    /** Books an hour of a fitness coach with the user's package (one lesson each). */
    private static Reply bookFitness(Req r) {
        JsonObject c = card(r);
        if (c == null) {
            return Reply.fail("课时包不存在");
        }
        String orderId = Store.text(c.get("order_id"));
        int used = 0;
        for (JsonObject b : trainBookings(orderId)) {
            used += "3".equals(Store.text(b.get("state"))) ? 0 : 1;
        }
        String teacherId = r.get("teacherId");
        String[] at = at(r.get("beginTime"));
        String no = refusal(true, teacherId, c, (int) number(c.get("quantity")) - used, at);
        if (no != null) {
            return Reply.fail(no);
        }
        JsonObject coach = store().find("fitnessTeachers", "teacher_id", teacherId);
        JsonObject shop = coach == null ? null : CoursesRoutes.shop(Store.text(coach.get("shop_id")));
        JsonObject b = new JsonObject();
        b.addProperty("kind", "train");
        b.addProperty("classId", r.get("classId"));
        b.addProperty("orderId", orderId);
        b.addProperty("phone", CoursesRoutes.phoneOf(r));
        b.addProperty("teacherId", teacherId);
        b.addProperty("teacherName", coach == null ? "" : Store.text(coach.get("nickname")));
        b.addProperty("productName", Store.text(c.get("name")));
        b.addProperty("shopName", shop == null ? "" : Store.text(shop.get("shopName")));
        b.addProperty("beginDate", at[0]);
        b.addProperty("classBeginTime", at[0] + " " + at[1]);
        b.addProperty("state", 1);
        store().add("classBookings", b);
        return Reply.of(Reply.SUCCESS, "预约成功", null);
    }

    // ---------------------------------------------------------------- sign in, end, review

    /** Signs the user in to today's booked lesson of the class (a private lesson, else a fitness one). */
    private static Reply signIn(Req r) {
        String today = now().substring(0, 10);
        String phone = CoursesRoutes.phoneOf(r);
        for (JsonObject b : store().all("courseRecords")) {
            if (phone.equals(Store.text(b.get("phone"))) && r.get("classId").equals(Store.text(b.get("classId")))
                    && today.equals(Store.text(b.get("beginDate"))) && "0".equals(Store.text(b.get("operatorFlag")))) {
                synchronized (store()) {
                    b.addProperty("operatorFlag", 1);
                }
                return Reply.of(Reply.SUCCESS, "打卡成功", null);
            }
        }
        for (JsonObject b : store().all("classBookings")) {
            if (phone.equals(Store.text(b.get("phone"))) && "train".equals(Store.text(b.get("kind")))
                    && r.get("classId").equals(Store.text(b.get("classId")))
                    && today.equals(Store.text(b.get("beginDate"))) && "1".equals(Store.text(b.get("state")))) {
                synchronized (store()) {
                    b.addProperty("state", 5);
                }
                return Reply.of(Reply.SUCCESS, "打卡成功", null);
            }
        }
        return Reply.fail("今天没有该课程的预约");
    }

    /** Ends a course (private, else a fitness package) whose lessons are all had (is_over 3). */
    private static Reply overClass(Req r) {
        JsonObject p = purchase(r);
        JsonObject c = p == null ? card(r) : null;
        if (p == null && c == null) {
            return Reply.fail("订单不存在");
        }
        JsonObject course = p != null ? privateCourse(r, p) : fitnessCourse(r, c, "");
        if (course.get("is_over").getAsInt() != 3) {
            return Reply.fail(course.get("is_over").getAsInt() == 1 ? "课程已结课" : "还有未上完的课程");
        }
        synchronized (store()) {
            (p != null ? p : c).addProperty("isOver", 1);
        }
        return Reply.of(Reply.SUCCESS, "结课成功", null);
    }

    /** The user's review of the order (courseComments by orderId). */
    private static JsonObject review(Req r, String orderId) {
        String userId = Store.text(r.user.get("user_id"));
        for (JsonObject k : store().all("courseComments")) {
            if (orderId.equals(Store.text(k.get("orderId"))) && userId.equals(Store.text(k.get("userId")))) {
                return k;
            }
        }
        return null;
    }

    /** TeachCommentDetail: my review of the order, and the first reply to it as the coach's answer. */
    private static Reply myComment(Req r) {
        JsonObject k = review(r, r.get("orderId"));
        if (k == null) {
            return Reply.fail("暂无评价");
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("id", (int) number(k.get("commentId")));
        mine.addProperty("order_id", (int) number(k.get("orderId")));
        mine.addProperty("class_id", (int) number(k.get("classId")));
        mine.addProperty("user_id", (int) number(k.get("userId")));
        mine.add("nickname", k.get("nickname"));
        mine.add("comment", k.get("content"));
        mine.addProperty("parent_id", "");
        for (String s : new String[]{"class_result", "teacher_result", "area_result"}) {
            mine.addProperty(s, (int) number(k.get(s)));
        }
        JsonArray pics = new JsonArray();
        for (String u : k.has("picList") ? Store.text(k.get("picList")).split(",") : new String[0]) {
            if (!u.trim().isEmpty()) {
                pics.add(u.trim());
            }
        }
        mine.add("urlList", pics);
        JsonObject reply = store().find("commentReplies", "parentId", Store.text(k.get("commentId")));
        JsonObject coach = new JsonObject();
        coach.addProperty("comment", reply == null ? "" : Store.text(reply.get("content")));
        coach.addProperty("nickname", reply == null ? "" : Store.text(reply.get("nickname")));
        JsonObject o = new JsonObject();
        o.add("myComment", mine);
        o.add("teacherComment", coach);
        return Reply.ok(o);
    }

    // ---------------------------------------------------------------- helpers

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
