// Stand-in for the app's backend server (not the real service): store courses and coaching.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * Store coaches, their courses and time slots, bookings of a bought course (class records) and
 * cancelling them, coach comments and scores, the user's bought courses.
 * Collections of the data file: shops (shared), courseCoaches (coach of a shop), courseCoachTimes
 * (a coach's daily slots: beginTime, endTime, nums = places), courseShopClasses (a shop's courses;
 * teacherIds "a,b"), coursePurchases (a user's bought course: phone of the buyer, id = its class
 * id, orderId, surplusClass, useclassNum), courseComments (teacherId, totalScore 1..10).
 * Kept by them: courseRecords (bookings: operatorFlag 0 booked, 1 done, 2 cancelled).
 */
final class CoursesRoutes {

    private CoursesRoutes() {
    }

    static void register() {
        route("/pub/methods/selectShopDetailById", false, CoursesRoutes::shopDetail);
        route("/shopClass/selectTeacherByShopId", false, CoursesRoutes::shopCoaches);
        route("/shopClass/selectTeacherOther", false, CoursesRoutes::otherCoaches);
        route("/auth/pub/selectTeacherDetail", false, r -> one("courseCoaches", "teacherId", r.get("teacherId")));
        route("/auth/pub/selectTeacherClass", false, CoursesRoutes::teacherClasses);
        route("/auth/pub/selectShopClassByShop", false, CoursesRoutes::shopClasses);
        route("/auth/pub/selectTeacherByShopClassV2", false, CoursesRoutes::classCoaches);
        route("/auth/pub/selectClassWork", false, CoursesRoutes::workDays);
        route("/auth/pub/selectTeahcerTimeByDate", false, CoursesRoutes::slots);
        route("/auth/pub/selectTeahcerCommentList", false, CoursesRoutes::comments);
        route("/auth/pub/selectTeahcerScore", false, CoursesRoutes::score);
        route("/auth/pub/shopClassOrder", true, r -> book(r, true));
        route("/auth/pub/shopTimeClassOrder", true, r -> book(r, false));
        route("/auth/pub/cancelShopClassOrder", true, CoursesRoutes::cancel);
        route("/auth/pub/myClassInfo", true, VideoRoutes::myClasses);
        route("/auth/pub/teacherInfo", true, CoursesRoutes::olderCoachDetail);
        route("/auth/pub/myTeacherClass", true, CoursesRoutes::myCoachCourses);
        route("/auth/pub/queryPrivateClass", true, CoursesRoutes::myCoachCourses);
        route("/auth/pub/teacherComment", true, CoursesRoutes::olderCoachComments);
        route("/auth/pub/comment", true, r -> reviewBooking(r, false));
        route("/auth/pub/commentTeacher", true, r -> reviewBooking(r, true));
        // the bought course (PurchasedCourse) a booking was made with
        route("/auth/manager/selectClassRecordDetail", false, r -> {
            JsonObject b = store().find("courseRecords", "recordId", r.get("recordId"));
            JsonObject p = b == null ? null : store().find("coursePurchases", "orderId", Store.text(b.get("orderId")));
            return p == null ? Reply.fail("预约不存在") : Reply.ok(p);
        });
        // how many classes of each kind the user has booked and not yet had (MineCourseNum)
        route("/auth/manager/getMineCourseNum", true, r -> {
            int coach = 0, group = 0, small = 0, video = 0;
            r.params.put("classStatus", "0");
            for (com.google.gson.JsonElement e : VideoRoutes.myClasses(r).data.getAsJsonArray()) {
                String type = Store.text(e.getAsJsonObject().get("class_type"));
                coach += "4001".equals(type) ? 1 : 0;
                group += "2001".equals(type) ? 1 : 0;
                small += "5005".equals(type) ? 1 : 0;
                video += VideoRoutes.VIDEO_CLASS.equals(type) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("teacherClassNum", coach);
            o.addProperty("classNum", group);
            o.addProperty("smallClassNum", small);
            o.addProperty("nSmallClassNum", cardsOf(r, "miniCards"));
            o.addProperty("videoClassNum", video);
            o.addProperty("phyClassNum", cardsOf(r, "fitnessCards"));
            return Reply.ok(o);
        });
        // the review of a fitness class after its workout (TrainingCompleteActivity), kept in classComments
        route("/physical/v2-pass/classes/comments/create", false, r -> {
            if (r.get("content").trim().isEmpty() || r.get("classId").isEmpty()) {
                return Reply.fail("请填写评价内容");
            }
            JsonObject c = Store.fromParams(r.params);
            c.addProperty("userId", r.get("commentUserId"));
            store().add("classComments", c);
            return Reply.ok("");
        });
        route("/auth/pub/teacherClassCancel", true, r -> {
            JsonObject b = store().find("courseRecords", "id", r.get("id"));
            r.params.put("recordId", b == null ? "" : Store.text(b.get("recordId")));
            return cancel(r);
        });
        route("/auth/pub/cancelSmallClassBespeak", true, CoursesRoutes::cancelBooking);
        route("/auth/pub/trainClassCancel", true, CoursesRoutes::cancelBooking);
        route("/auth/pub/deleteTeacherComment", true, r -> OnlineRoutes.deleteComment(r, "courseComments"));
        route("/auth/pub/favorTeacherComment", true, r -> OnlineRoutes.favorComment(r, "courseComments"));
        route("/auth/pub/replyTeacherComment", true, r -> OnlineRoutes.reply(r, "courseComments", "teacherId"));
        route("/auth/pub/selectTeahcerCommentDetail", true, r -> OnlineRoutes.commentDetail(r, "courseComments"));
        route("/auth/manager/selectClassRecord", true, CoursesRoutes::records);
        route("/auth/manager/selectUserOrderClass", true, CoursesRoutes::purchases);
        route("/auth/manager/selectUserSportRecord", true, CoursesRoutes::sportRecords);
        route("/auth/pub/teachersByShopId", true, CoursesRoutes::privateCoaches);
        route("/auth/manager/selectUserRecord", true, CoursesRoutes::recordCounts);
        route("/auth/pub/shopClassComment", true, CoursesRoutes::commentRecord);
        route("/auth/pub/classInfoByProductId", false, CoursesRoutes::courseDetail);
        route("/auth/pub/selectCommentListByProduct", false, r -> Reply.ok(Store.array(Store.page(productComments(r.get("productId")), r.params))));
        route("/auth/pub/selectScoreByProduct", false, r -> Reply.ok(scoreOf(productComments(r.get("productId")))));

        route("/auth/pub/queryClassList", false, r -> classesByShop(r, "groupClasses", r.get("start_time"), r.get("class_shop")));
        route("/auth/pub/querySmallClassList", false, r -> classesByShop(r, "miniClasses", r.get("startTime"), r.get("classShop")));
        route("/auth/pub/classInfoByClassId", false, CoursesRoutes::classInfo);
        route("/auth/pub/classComment", false, CoursesRoutes::classComments);
        route("/auth/pub/classBespeak", true, r -> bespeak(r, false));
        route("/auth/pub/smallClassBespeak", true, r -> bespeak(r, false));
        route("/auth/pub/classQueue", true, r -> bespeak(r, true));
        route("/auth/pub/cancelBespokeOrQueue", true, CoursesRoutes::cancelBespeak);
        route("/auth/pub/smallClassList", false, r -> {
            List<JsonObject> page = Store.page(store().all("smallGroups"), r.params);
            // a page after the last answers no list: the list screen ends its paging on that (SmallGroupPresenter)
            return Reply.ok(page.isEmpty() && !"1".equals(r.get("beginNum")) ? null : Store.array(page));
        });
        route("/auth/pub/smallClassInfo", false, r -> one("smallGroups", "class_id", r.get("classId")));
        route("/auth/pub/physcalClassTeachers", false, r -> Reply.ok(Store.array(store().query("fitnessTeachers", r.params, Store.set("userId")))));
        route("/auth/pub/getPhyPacketList", false, r -> Reply.ok(Store.array(store().all("fitnessPackets"))));
        route("/auth/pub/getOnUsePhysicalPacket", true, r -> Reply.ok(cardOf(r, "fitnessCards")));
        route("/auth/pub/getUserCourseCardNo", true, r -> Reply.ok(cardOf(r, "miniCards")));
        route("/auth/pub/courseCardList", false, r -> Reply.ok(Store.array(store().all("miniCardProducts"))));
        SmartGymRoutes.register();
    }

    private static Reply one(String collection, String key, String value) {
        JsonObject o = store().find(collection, key, value);
        return o == null ? Reply.fail("数据不存在") : Reply.ok(o);
    }

    /** A store of the shared "shops" collection in the app's Store shape. */
    static JsonObject shop(String shopId) {
        JsonObject s = store().find("shops", "shopId", shopId);
        if (s == null) {
            return null;
        }
        JsonObject o = s.deepCopy();
        copy(s, "address", o, "shopAddr");
        copy(s, "longitude", o, "x_postion");
        copy(s, "latitude", o, "y_postion");
        copy(s, "phone", o, "shopPhone");
        if (!o.has("is_open")) {
            o.addProperty("is_open", 1);
        }
        if (!o.has("isOpen")) {
            o.addProperty("isOpen", true);
        }
        return o;
    }

    private static void copy(JsonObject from, String key, JsonObject to, String as) {
        if (from.has(key) && !to.has(as)) {
            to.add(as, from.get(key));
        }
    }

    private static Reply shopDetail(Req r) {
        JsonObject s = shop(r.get("shopId"));
        return s == null ? Reply.fail("门店不存在") : Reply.ok(s);
    }

    /** PersonalIndexInfo: the shop's coaches (banner empty). */
    private static Reply shopCoaches(Req r) {
        JsonObject o = new JsonObject();
        o.add("banner", new JsonArray());
        JsonArray list = new JsonArray();
        for (JsonObject c : store().all("courseCoaches")) {
            if (r.get("shopId").equals(Store.text(c.get("shopId")))) {
                list.add(c);
            }
        }
        o.add("list", list);
        return Reply.ok(o);
    }

    /** Coaches of the other shops with their distance; sex "" all, "0" women, "1" men; type 1 by score, else as listed. */
    private static Reply otherCoaches(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("courseCoaches")) {
            if (r.get("shopId").equals(Store.text(c.get("shopId")))) {
                continue;
            }
            if (!r.get("sex").isEmpty() && !r.get("sex").equals(Store.text(c.get("sex")))) {
                continue;
            }
            // the distance from the asking position (xPostion longitude, yPostion latitude) to the coach's store
            String km = MainTabsRoutes.km(r.get("yPostion"), r.get("xPostion"), Store.text(c.get("y_postion")), Store.text(c.get("x_postion")));
            c = c.deepCopy();
            if (!km.isEmpty()) {
                c.addProperty("mileageNumber", km);
            }
            out.add(c);
        }
        if ("1".equals(r.get("type"))) {
            out.sort((a, b) -> Double.compare(number(b.get("totalScore")), number(a.get("totalScore"))));
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    static double number(JsonElement e) {
        try {
            return Double.parseDouble(Store.text(e));
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static boolean teaches(JsonObject course, String teacherId) {
        String ids = Store.text(course.get("teacherIds"));
        if (ids == null || ids.isEmpty()) {
            return true;
        }
        for (String id : ids.split(",")) {
            if (id.trim().equals(teacherId)) {
                return true;
            }
        }
        return false;
    }

    /** A course with isBuy, buyNum (lessons bought) and useNum (lessons used) set for the calling user. */
    private static JsonObject forUser(JsonObject course, Req r) {
        JsonObject o = course.deepCopy();
        int bought = 0;
        int used = 0;
        for (JsonObject p : purchasesOf(r)) {
            if (Store.text(course.get("classId")).equals(Store.text(p.get("id")))) {
                bought += p.has("quantity") ? (int) number(p.get("quantity")) : 1;
                used += (int) number(p.get("useclassNum"));
            }
        }
        o.addProperty("isBuy", bought > 0 ? 1 : 0);
        o.addProperty("buyNum", bought);
        o.addProperty("useNum", used);
        return o;
    }

    /** The coach's courses at the shop of one product type (4005 private, 4008 monthly). */
    private static Reply teacherClasses(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store().all("courseShopClasses")) {
            if (r.get("shopId").equals(Store.text(c.get("shopId")))
                    && (r.get("productType").isEmpty() || r.get("productType").equals(Store.text(c.get("productTypeId"))))
                    && teaches(c, r.get("teacherId"))) {
                out.add(forUser(c, r));
            }
        }
        return Reply.ok(out);
    }

    private static Reply shopClasses(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store().all("courseShopClasses")) {
            if (r.get("shopId").equals(Store.text(c.get("shopId")))) {
                out.add(forUser(c, r));
            }
        }
        return Reply.ok(out);
    }

    /** Coaches of the shop who teach the class (HHCCoachInfo); haveClass 1 when they have slots that day. */
    private static Reply classCoaches(Req r) {
        JsonObject course = store().find("courseShopClasses", "classId", r.get("classId"));
        if (course == null) {
            return Reply.fail("课程不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : store().all("courseCoaches")) {
            String teacherId = Store.text(c.get("teacherId"));
            if (r.get("shopId").equals(Store.text(c.get("shopId"))) && teaches(course, teacherId)) {
                JsonObject o = c.deepCopy();
                o.addProperty("adept", joined(c.get("adept")));
                o.addProperty("haveClass", slotsOf(teacherId, r.get("selectDate")).isEmpty() ? 0 : 1);
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    private static String joined(JsonElement e) {
        if (e == null || !e.isJsonArray()) {
            return Store.text(e);
        }
        List<String> parts = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            parts.add(x.getAsString());
        }
        return String.join(",", parts);
    }

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /** The coming 7 days (yyyy-MM-dd) on which the coach has slots. */
    private static Reply workDays(Req r) {
        JsonArray out = new JsonArray();
        boolean works = false;
        for (JsonObject t : store().all("courseCoachTimes")) {
            works |= r.get("teacherId").equals(Store.text(t.get("teacherId")));
        }
        if (works) {
            Calendar c = Calendar.getInstance();
            for (int i = 0; i < 7; i++) {
                synchronized (DAY) {
                    out.add(DAY.format(c.getTime()));
                }
                c.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        return Reply.ok(out);
    }

    /** Live bookings of a coach's slot (date yyyy-MM-dd, begin HH:mm). */
    private static int booked(String teacherId, String date, String begin) {
        int n = 0;
        for (JsonObject b : store().all("courseRecords")) {
            if (teacherId.equals(Store.text(b.get("teacherId"))) && date.equals(Store.text(b.get("beginDate")))
                    && begin.equals(Store.text(b.get("beginTime"))) && !"2".equals(Store.text(b.get("operatorFlag")))) {
                n++;
            }
        }
        return n;
    }

    /** The coach's slots of a day (CoachTime): full when the bookings reach the places. */
    private static List<JsonObject> slotsOf(String teacherId, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store().all("courseCoachTimes")) {
            if (!teacherId.equals(Store.text(t.get("teacherId")))) {
                continue;
            }
            JsonObject o = new JsonObject();
            String begin = Store.text(t.get("beginTime"));
            int nums = t.has("nums") ? t.get("nums").getAsInt() : 1;
            int orders = booked(teacherId, date, begin);
            o.addProperty("beginTime", begin);
            o.add("endTime", t.get("endTime"));
            o.addProperty("teacherId", Integer.parseInt(teacherId));
            o.addProperty("nums", nums);
            o.addProperty("orderNum", orders);
            o.addProperty("isFull", orders >= nums ? 1 : 0);
            o.addProperty("productType", "");
            out.add(o);
        }
        out.sort((a, b) -> Store.text(a.get("beginTime")).compareTo(Store.text(b.get("beginTime"))));
        return out;
    }

    private static Reply slots(Req r) {
        return Reply.ok(Store.array(slotsOf(r.get("teacherId"), r.get("selectDate"))));
    }

    private static List<JsonObject> commentsOf(String teacherId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("courseComments")) {
            if (teacherId.equals(Store.text(c.get("teacherId")))) {
                out.add(c);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private static Reply comments(Req r) {
        return Reply.ok(Store.array(Store.page(commentsOf(r.get("teacherId")), r.params)));
    }

    /** CoachScoreDetail: average of totalScore (out of 10) and the number of comments of each star level. */
    private static Reply score(Req r) {
        return Reply.ok(scoreOf(commentsOf(r.get("teacherId"))));
    }

    private static JsonObject scoreOf(List<JsonObject> list) {
        double sum = 0;
        int[] levels = new int[6];
        for (JsonObject c : list) {
            double s = number(c.get("totalScore"));
            sum += s;
            levels[Math.max(1, Math.min(5, (int) Math.ceil(s / 2)))]++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("averageScore", list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0);
        o.addProperty("commentNum", list.size());
        for (int i = 1; i <= 5; i++) {
            o.addProperty("level" + i, levels[i]);
        }
        return o;
    }

    /** Comments on a shop course (its productId), newest first. */
    private static List<JsonObject> productComments(String productId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("courseComments")) {
            if (productId.equals(Store.text(c.get("productId")))) {
                out.add(c);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** PersonalCourseDetail of a shop course; isBuy for the calling user. */
    private static Reply courseDetail(Req r) {
        JsonObject c = store().find("courseShopClasses", "productId", r.get("productId"));
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        JsonObject u = forUser(c, r);
        JsonObject o = new JsonObject();
        o.addProperty("className", Store.text(c.get("productName")));
        o.addProperty("classId", Store.text(c.get("classId")));
        o.addProperty("type", "1");
        o.addProperty("monthlySales", String.valueOf(c.has("monthlySales") ? c.get("monthlySales").getAsInt() : 0));
        o.add("productTypeId", c.get("productTypeId"));
        o.add("notice", c.get("notice"));
        o.add("details", c.get("productDetail"));
        o.add("advicePrice", c.get("advicePrice"));
        o.add("productPrice", c.get("productPrice"));
        o.add("productPic", c.get("productPic"));
        o.add("isBuy", u.get("isBuy"));
        o.addProperty("MaxNumber", 1);
        o.addProperty("MinNumber", 1);
        return Reply.ok(o);
    }

    /** The calling account's phone (an account's identifier is its phone). */
    static String phoneOf(Req r) {
        return r.user == null ? null : Store.text(r.user.get("identifier"));
    }

    static List<JsonObject> purchasesOf(Req r) {
        List<JsonObject> out = new ArrayList<>();
        String phone = phoneOf(r);
        for (JsonObject p : store().all("coursePurchases")) {
            if (phone != null && phone.equals(Store.text(p.get("phone")))) {
                out.add(p);
            }
        }
        return out;
    }

    private static JsonObject purchase(Req r, String orderId) {
        for (JsonObject p : purchasesOf(r)) {
            if (orderId != null && orderId.equals(Store.text(p.get("orderId")))) {
                return p;
            }
        }
        return null;
    }

    /**
     * Books a slot of a bought course: beginTime "yyyy-MM-dd HH:mm". A lesson is spent when
     * spend (the monthly course spends none). The booking is refused for an unknown order, no
     * lessons left, a slot the coach doesn't have or a full one, and a time already past.
     */
    private static Reply book(Req r, boolean spend) {
        JsonObject p = purchase(r, r.get("orderId"));
        if (p == null) {
            return Reply.fail("订单不存在");
        }
        String[] at = r.get("beginTime").trim().split(" ");
        if (at.length != 2) {
            return Reply.fail("预约时间错误");
        }
        String teacherId = r.get("teacherId");
        JsonObject slot = null;
        for (JsonObject s : slotsOf(teacherId, at[0])) {
            if (at[1].equals(Store.text(s.get("beginTime")))) {
                slot = s;
            }
        }
        if (slot == null) {
            return Reply.fail("该时段教练不可预约");
        }
        if (slot.get("isFull").getAsInt() == 1) {
            return Reply.fail("该时段已约满");
        }
        try {
            Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.get("beginTime").trim());
            if (when.before(new Date())) {
                return Reply.fail("该时段已过");
            }
        } catch (java.text.ParseException e) {
            return Reply.fail("预约时间错误");
        }
        int left = p.get("surplusClass").getAsInt();
        if (spend && left <= 0) {
            return Reply.fail("已达到最大约课节数");
        }
        keepBooking(r, p, teacherId, at, spend);
        return Reply.ok(p);
    }

    /**
     * Keeps a booking of the bought course p with its coach at at[0] (date) at[1] (HH:mm) in
     * courseRecords (operatorFlag 0 booked, 1 had, 2 cancelled) and spends a lesson when spend.
     */
    static void keepBooking(Req r, JsonObject p, String teacherId, String[] at, boolean spend) {
        JsonObject coach = store().find("courseCoaches", "teacherId", teacherId);
        JsonObject shop = shop(Store.text(p.get("shopId")));
        JsonObject b = new JsonObject();
        b.addProperty("recordId", "R" + System.nanoTime());
        b.add("orderId", p.get("orderId"));
        b.add("productType", p.get("productType"));
        b.add("phone", p.get("phone"));
        b.addProperty("classId", r.get("classId"));
        b.addProperty("classType", Store.text(p.get("productType")));
        b.add("productName", p.get("productName"));
        b.add("productPic", p.get("productPic"));
        b.add("shopId", p.get("shopId"));
        b.addProperty("shopName", shop == null ? "" : Store.text(shop.get("shopName")));
        b.addProperty("teacherId", teacherId);
        b.addProperty("teacherName", coach == null ? "" : Store.text(coach.get("realName")));
        b.addProperty("teacherAvatar", coach == null ? "" : Store.text(coach.get("avatar")));
        b.addProperty("beginDate", at[0]);
        b.addProperty("beginTime", at[1]);
        b.addProperty("classBeginTime", at[0] + " " + at[1]);
        b.addProperty("operatorFlag", 0);
        b.addProperty("isComment", 0);
        store().add("courseRecords", b);
        if (spend) {
            synchronized (store()) {
                p.addProperty("surplusClass", (int) number(p.get("surplusClass")) - 1);
                p.addProperty("useclassNum", String.valueOf((int) number(p.get("useclassNum")) + 1));
            }
        }
    }

    /** Cancels a live booking of the user and gives its lesson back. */
    private static Reply cancel(Req r) {
        JsonObject b = store().find("courseRecords", "recordId", r.get("recordId"));
        if (b == null || !Store.text(b.get("phone")).equals(phoneOf(r))) {
            return Reply.fail("预约不存在");
        }
        if (b.get("operatorFlag").getAsInt() != 0) {
            return Reply.fail("该预约不能取消");
        }
        JsonObject p = purchase(r, Store.text(b.get("orderId")));
        synchronized (store()) {
            b.addProperty("operatorFlag", 2);
            String type = Store.text(b.get("productType"));
            if (p != null && !"4007".equals(type) && !"4008".equals(type)) {
                p.addProperty("surplusClass", p.get("surplusClass").getAsInt() + 1);
                p.addProperty("useclassNum", String.valueOf(Math.max(0, (int) number(p.get("useclassNum")) - 1)));
            }
        }
        return Reply.ok("取消成功");
    }

    /** A booked group or small class of the user (classBookings state 1) is cancelled (state 3). */
    private static Reply cancelBooking(Req r) {
        JsonObject b = store().find("classBookings", "id", r.get("id"));
        if (b == null || !Store.text(b.get("phone")).equals(phoneOf(r))) {
            return Reply.fail("预约不存在");
        }
        if (b.get("state").getAsInt() != 1) {
            return Reply.fail("该预约不能取消");
        }
        synchronized (store()) {
            b.addProperty("state", 3);
        }
        return Reply.of(Reply.SUCCESS, "取消成功", null);
    }

    /**
     * The user's booked classes (MycourseDataItem): coach bookings (courseRecords, class_type 4001)
     * and group / small classes (classBookings state 1: 2001 / 5005). classStatus 0 = still to
     * come, 1 = over and not reviewed, 2 = over; paged by beginNum/limitNum.
     */
    static Reply myClasses(Req r) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : store().all("courseRecords")) {
            if (!Store.text(b.get("phone")).equals(phoneOf(r)) || b.get("operatorFlag").getAsInt() == 2) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", b.get("id").getAsInt());
            o.addProperty("class_id", (int) number(b.get("classId")));
            o.add("class_name", b.get("productName"));
            o.addProperty("class_type", "4001");
            o.add("date", b.get("beginDate"));
            o.add("time", b.get("beginTime"));
            o.add("nickname", b.get("teacherName"));
            o.add("shop_name", b.get("shopName"));
            o.addProperty("class_teacher", (int) number(b.get("teacherId")));
            o.addProperty("class_shop", (int) number(b.get("shopId")));
            o.addProperty("class_begin_time", Store.text(b.get("classBeginTime")));
            o.addProperty("flag", "1");
            keepByStatus(out, o, r.get("classStatus"), b.get("operatorFlag").getAsInt() == 1
                    || Store.text(b.get("classBeginTime")).compareTo(now) < 0, b.get("isComment").getAsInt() == 1);
        }
        for (JsonObject b : store().all("classBookings")) {
            JsonObject c = store().find("groupClasses", "class_id", Store.text(b.get("classId")));
            boolean group = c != null;
            c = group ? c : store().find("miniClasses", "class_id", Store.text(b.get("classId")));
            if (c == null || !Store.text(b.get("phone")).equals(phoneOf(r)) || b.get("state").getAsInt() != 1) {
                continue;
            }
            String day = java.time.LocalDate.now().plusDays((long) number(c.get("dayOffset"))).toString();
            JsonObject o = new JsonObject();
            o.addProperty("id", b.get("id").getAsInt());
            o.add("class_id", c.get("class_id"));
            o.add("class_name", c.get("class_name"));
            o.addProperty("class_type", group ? "2001" : "5005");
            o.addProperty("date", day);
            o.addProperty("time", Store.text(c.get("class_begin_time")) + "-" + Store.text(c.get("class_end_time")));
            o.addProperty("nickname", Store.text(c.get(group ? "teacher_name" : "nickname")));
            o.add("shop_name", c.get("shop_name"));
            o.addProperty("class_teacher", (int) number(c.get("class_teacher")));
            o.addProperty("class_shop", (int) number(c.get(group ? "class_shop" : "shopId")));
            o.addProperty("product_price", number(c.get("product_price")));
            o.addProperty("class_begin_time", Store.text(c.get("class_begin_time")));
            o.addProperty("class_end_time", Store.text(c.get("class_end_time")));
            o.addProperty("flag", "1");
            keepByStatus(out, o, r.get("classStatus"), (day + " " + Store.text(c.get("class_begin_time"))).compareTo(now) < 0,
                    b.has("isComment") && b.get("isComment").getAsInt() == 1);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /**
     * The review of a class the user had (my classes' "to review" list): of a group / small class
     * (classLevel) or of a coach's class (teacher_result, class_result, area_result); the booking
     * is then reviewed, a coach's review joins the coach's comments.
     */
    private static Reply reviewBooking(Req r, boolean coach) {
        if (r.get("classNote").trim().isEmpty()) {
            return Reply.fail("请填写评价内容");
        }
        JsonObject booking = null;
        List<JsonObject> bookings = store().all(coach ? "courseRecords" : "classBookings");
        for (JsonObject b : coach ? store().all("classBookings") : new ArrayList<JsonObject>()) {
            if ("train".equals(Store.text(b.get("kind")))) {
                bookings.add(b); // a fitness package's lesson (OldCoachRoutes) is reviewed as a coach's
            }
        }
        for (JsonObject b : bookings) {
            if (Store.text(b.get("phone")).equals(phoneOf(r)) && r.get("classId").equals(Store.text(b.get("classId")))
                    && (!b.has("isComment") || b.get("isComment").getAsInt() == 0)) {
                booking = b;
            }
        }
        if (booking == null) {
            return Reply.fail("没有待评价的课程");
        }
        synchronized (store()) {
            booking.addProperty("isComment", 1);
        }
        JsonObject c = Store.fromParams(r.params);
        c.addProperty("userId", Store.text(r.user.get("user_id")));
        c.addProperty("nickname", Store.text(r.user.get("nickname")));
        c.addProperty("avatar", Store.text(r.user.get("avatar")));
        c.addProperty("content", r.get("classNote").trim());
        c.addProperty("commentTime", Store.now());
        if (coach) {
            c.addProperty("commentId", String.valueOf(OnlineRoutes.COMMENT_IDS.incrementAndGet()));
            c.addProperty("totalScore", (int) number(new com.google.gson.JsonPrimitive(r.has("teacher_result") ? r.get("teacher_result") : "0")) * 2);
            c.addProperty("favorNum", 0);
            c.addProperty("commentNum", 0);
            c.addProperty("isFavor", 0);
            store().add("courseComments", c);
        } else {
            store().add("classComments", c);
        }
        return Reply.ok(null);
    }

    /** A coach in the older coach screens' shape (PrivateCoachDetail): the coach, their store and courses. */
    private static Reply olderCoachDetail(Req r) {
        JsonObject c = store().find("courseCoaches", "teacherId", r.get("teacherId"));
        if (c == null) {
            return Reply.fail("教练不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("teacherId", (int) number(c.get("teacherId")));
        o.add("nickname", c.get("nickname"));
        o.add("avatar", c.get("avatar"));
        o.add("ability", c.get("ability"));
        o.add("comment", c.get("comment"));
        o.addProperty("stars", (int) Math.round(number(c.get("totalScore")) / 2));
        JsonArray classes = new JsonArray();
        for (JsonObject k : store().all("courseShopClasses")) {
            if (Arrays.asList(Store.text(k.get("teacherIds")).split(",")).contains(r.get("teacherId"))) {
                JsonObject x = new JsonObject();
                x.addProperty("class_Id", (int) number(k.get("classId")));
                x.add("class_name", k.get("productName"));
                x.add("class_pic", k.get("productPic"));
                x.addProperty("class_price", number(k.get("productPrice")));
                x.addProperty("product_id", (int) number(k.get("productId")));
                JsonObject info = store().find("coachCourseInfo", "classId", Store.text(k.get("classId")));
                x.addProperty("class_num", info == null ? "1" : Store.text(info.get("class_num")));
                classes.add(x);
            }
        }
        o.add("teacherClassList", classes);
        o.addProperty("classNum", classes.size());
        JsonObject shop = shop(Store.text(c.get("shopId")));
        JsonArray shops = new JsonArray();
        if (shop != null) {
            JsonObject s = new JsonObject();
            s.add("shop_name", shop.get("shopName"));
            s.addProperty("shop_id", (int) number(shop.get("shopId")));
            shops.add(s);
        }
        o.add("teacherShopName", shops);
        o.addProperty("shopNum", shops.size());
        int n = 0;
        for (JsonObject k : store().all("courseComments")) {
            n += r.get("teacherId").equals(Store.text(k.get("teacherId"))) ? 1 : 0;
        }
        o.addProperty("nums", n);
        o.add("teacherAlbum", pics(c.get("teacherAlbum"), "pic_url"));
        o.add("teacherCert", pics(c.get("teacherCert"), "cert_url"));
        o.add("studentPic", studentPics(r.get("teacherId")));
        return Reply.ok(o);
    }

    /**
     * The coach's comments in the older screens' shape (PrivateTeachComment), newest first, paged;
     * assess 2 = up to 2 stars, 3..5 = that many stars; stuPicFlag havePic = only those with pictures.
     */
    private static Reply olderCoachComments(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : store().all("courseComments")) {
            int stars = (int) Math.round(number(k.get("totalScore")) / 2);
            JsonArray pics = pics(k.get("picList"), "pic_url");
            if (!r.get("teacherId").equals(Store.text(k.get("teacherId")))
                    || !r.get("assess").isEmpty() && ("2".equals(r.get("assess")) ? stars > 2 : !r.get("assess").equals(String.valueOf(stars)))
                    || "havePic".equals(r.get("stuPicFlag")) && pics.size() == 0) {
                continue;
            }
            List<JsonObject> replies = store().query("commentReplies",
                    java.util.Collections.singletonMap("parentId", Store.text(k.get("commentId"))), Store.set());
            JsonObject x = new JsonObject();
            x.addProperty("comment_id", (int) number(k.get("commentId")));
            x.addProperty("user_id", (int) number(k.get("userId")));
            x.add("nickname", k.get("nickname"));
            x.add("avatar", k.get("avatar"));
            x.add("comment", k.get("content"));
            x.addProperty("comment_reply", replies.isEmpty() ? "" : Store.text(replies.get(0).get("content")));
            x.addProperty("class_name", k.has("className") ? Store.text(k.get("className")) : "");
            x.add("create_time", k.get("commentTime"));
            x.addProperty("assess", stars);
            x.add("stuPicList", pics);
            out.add(0, x);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /** The user's bought coach courses in the older screens' shape (MyTeachCourse), with the course's coach. */
    private static Reply myCoachCourses(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : purchasesOf(r)) {
            out.add(OldCoachRoutes.privateCourse(r, p));
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    private static void keepByStatus(List<JsonObject> out, JsonObject o, String status, boolean over, boolean reviewed) {
        if ("0".equals(status) ? !over : "1".equals(status) ? over && !reviewed : over) {
            out.add(o);
        }
    }

    /** The user's bookings of one order, newest first. */
    private static Reply records(Req r) {
        List<JsonObject> out = new ArrayList<>();
        String phone = phoneOf(r);
        for (JsonObject b : store().all("courseRecords")) {
            if (Store.text(b.get("phone")).equals(phone) && r.get("orderId").equals(Store.text(b.get("orderId")))) {
                out.add(b);
            }
        }
        Collections.reverse(out);
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /** The user's bought courses; classType 0 all, 1 monthly (4007/4008), 2 private (4005/4006). */
    private static Reply purchases(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : purchasesOf(r)) {
            String type = Store.text(p.get("productType"));
            boolean monthly = "4007".equals(type) || "4008".equals(type);
            boolean teacher = "4005".equals(type) || "4006".equals(type);
            if ("1".equals(r.get("classType")) && !monthly || "2".equals(r.get("classType")) && !teacher) {
                continue;
            }
            out.add(p);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /**
     * The shop's coaches for the older private coaching list (PrivateCoach): price = the lowest of
     * the shop's private courses they teach, stars from their comments, nums = number of comments; beginNum is the page (from 1).
     */
    private static Reply privateCoaches(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("courseCoaches")) {
            String teacherId = Store.text(c.get("teacherId"));
            if (!r.get("shopId").equals(Store.text(c.get("shopId")))) {
                continue;
            }
            double price = 0;
            for (JsonObject k : store().all("courseShopClasses")) {
                if (r.get("shopId").equals(Store.text(k.get("shopId"))) && teaches(k, teacherId)
                        && (price == 0 || number(k.get("productPrice")) < price)) {
                    price = number(k.get("productPrice"));
                }
            }
            JsonObject score = scoreOf(commentsOf(teacherId));
            JsonObject o = new JsonObject();
            o.addProperty("teacher_id", Integer.parseInt(teacherId));
            o.add("nickname", c.get("realName"));
            o.add("avatar", c.get("avatar"));
            o.addProperty("certnum", c.has("teacherCert") && c.get("teacherCert").isJsonArray() ? c.getAsJsonArray("teacherCert").size() : 0);
            o.addProperty("nums", score.get("commentNum").getAsInt());
            o.addProperty("stars", (int) Math.round(score.get("averageScore").getAsDouble() / 2));
            o.addProperty("price", (int) price);
            o.add("studentPic", studentPics(teacherId));
            o.add("teacherPic", pics(c.has("teacherAlbum") ? c.get("teacherAlbum") : c.get("teacherPic"), "pic_url"));
            out.add(o);
        }
        Map<String, String> paging = new LinkedHashMap<>();
        paging.put("page", r.get("beginNum"));
        paging.put("pageSize", r.get("limitNum"));
        return Reply.ok(Store.array(Store.page(out, paging)));
    }

    /**
     * The user's class records as exercise history (ExerciseHistory, createTime = the day), newest
     * first; classType 0 all, 1 online (5008/5009), 2 store classes (the tabs "线上课程" / "门店课程");
     * productName filters by a part of the name.
     */
    private static Reply sportRecords(Req r) {
        List<JsonObject> out = new ArrayList<>();
        String phone = phoneOf(r);
        for (JsonObject b : store().all("courseRecords")) {
            String type = Store.text(b.get("classType"));
            boolean online = "5008".equals(type) || "5009".equals(type);
            if (!Store.text(b.get("phone")).equals(phone)
                    || "1".equals(r.get("classType")) && !online || "2".equals(r.get("classType")) && online
                    || !Store.text(b.get("productName")).contains(r.get("productName"))) {
                continue;
            }
            JsonObject o = b.deepCopy();
            o.add("createTime", b.get("beginDate"));
            o.add("openTime", b.get("beginTime"));
            out.add(o);
        }
        out.sort((a, b) -> Store.text(b.get("classBeginTime")).compareTo(Store.text(a.get("classBeginTime"))));
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /** UserRecord: classes the user attended (operatorFlag 1) this week and this month. */
    private static Reply recordCounts(Req r) {
        Calendar now = Calendar.getInstance();
        int week = 0;
        int month = 0;
        for (JsonObject b : store().all("courseRecords")) {
            if (!Store.text(b.get("phone")).equals(phoneOf(r)) || !"1".equals(Store.text(b.get("operatorFlag")))) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            try {
                synchronized (DAY) {
                    c.setTime(DAY.parse(Store.text(b.get("beginDate"))));
                }
            } catch (java.text.ParseException e) {
                continue;
            }
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                month++;
            }
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)) {
                week++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("weekCount", String.valueOf(week));
        o.addProperty("monthCount", String.valueOf(month));
        o.addProperty("areaName", "");
        return Reply.ok(o);
    }

    /**
     * A review of an attended class (recordId) and its coach: scores 1..10, text
     * required; once per record. Kept in courseComments (shown on the coach and the course).
     */
    private static Reply commentRecord(Req r) {
        JsonObject b = store().find("courseRecords", "recordId", r.get("recordId"));
        if (b == null || !Store.text(b.get("phone")).equals(phoneOf(r))) {
            return Reply.fail("上课记录不存在");
        }
        if (!"1".equals(Store.text(b.get("operatorFlag")))) {
            return Reply.fail("上课后才能评价");
        }
        if ("1".equals(Store.text(b.get("isComment")))) {
            return Reply.fail("已评价过该课程");
        }
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("请填写评价内容");
        }
        int total = (int) number(new com.google.gson.JsonPrimitive(r.get("totalScore")));
        if (total < 1 || total > 10) {
            return Reply.fail("请给总体评分");
        }
        JsonObject coach = store().find("courseCoaches", "teacherId", Store.text(b.get("teacherId")));
        JsonObject c = new JsonObject();
        c.addProperty("commentId", "C" + System.nanoTime());
        c.add("teacherId", b.get("teacherId"));
        c.add("userId", r.user.get("user_id"));
        c.add("nickname", r.user.get("nickname"));
        c.add("avatar", r.user.get("avatar"));
        c.addProperty("content", r.get("content").trim());
        c.addProperty("commentTime", Store.now());
        c.addProperty("totalScore", total);
        c.addProperty("contentScore", r.get("contentScore"));
        c.addProperty("teacherScore", r.get("teacherScore"));
        c.addProperty("favorNum", 0);
        c.addProperty("isFavor", 0);
        c.addProperty("commentNum", 0);
        c.addProperty("role", 0);
        c.addProperty("vipOnline", 0);
        c.add("productId", b.get("classId"));
        c.add("className", b.get("productName"));
        c.add("shopName", b.get("shopName"));
        c.addProperty("realName", coach == null ? "" : Store.text(coach.get("realName")));
        store().add("courseComments", c);
        synchronized (store()) {
            b.addProperty("isComment", 1);
            b.addProperty("totalScore", String.valueOf(total));
            b.addProperty("content", r.get("content").trim());
        }
        return Reply.ok(Store.text(c.get("commentId")));
    }

    // ---------------------------------------------------------------- group and small-group classes

    /** A class with its day (today + dayOffset), places taken and the user's state (operate_flag). */
    private static JsonObject classOf(JsonObject c, Req r) {
        JsonObject o = c.deepCopy();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, c.has("dayOffset") ? c.get("dayOffset").getAsInt() : 0);
        synchronized (DAY) {
            o.addProperty("class_begin_day", DAY.format(day.getTime()));
        }
        String classId = Store.text(c.get("class_id"));
        int taken = 0;
        int queued = 0;
        JsonObject mine = null;
        for (JsonObject b : store().all("classBookings")) {
            if (!classId.equals(Store.text(b.get("classId")))) {
                continue;
            }
            int state = b.get("state").getAsInt();
            taken += state == 1 ? 1 : 0;
            queued += state == 2 ? 1 : 0;
            if (Store.text(b.get("phone")).equals(phoneOf(r))) {
                mine = b;
            }
        }
        o.addProperty("buynum", taken);
        o.addProperty("queuenum", queued);
        o.addProperty("operate_flag", mine == null ? 0 : mine.get("state").getAsInt());
        o.addProperty("user_class_id", mine == null ? "" : Store.text(mine.get("id")));
        return o;
    }

    /** The classes of one day grouped by shop ({shopName, shopClass}); shops "a,b" or all. */
    private static Reply classesByShop(Req r, String collection, String date, String shops) {
        Map<String, JsonObject> byShop = new LinkedHashMap<>();
        List<String> wanted = shops == null || shops.isEmpty() ? null : Arrays.asList(shops.split(","));
        for (JsonObject c : store().all(collection)) {
            JsonObject o = classOf(c, r);
            String shopId = Store.text(c.get("class_shop") != null ? c.get("class_shop") : c.get("shopId"));
            if (!date.isEmpty() && !date.equals(Store.text(o.get("class_begin_day")))
                    || wanted != null && !wanted.contains(shopId)) {
                continue;
            }
            JsonObject group = byShop.get(shopId);
            if (group == null) {
                group = new JsonObject();
                group.add("shopName", c.get("shop_name"));
                group.add("shopClass", new JsonArray());
                byShop.put(shopId, group);
            }
            group.getAsJsonArray("shopClass").add(o);
        }
        JsonArray out = new JsonArray();
        byShop.values().forEach(out::add);
        return Reply.ok(out);
    }

    private static Reply classInfo(Req r) {
        for (String collection : new String[]{"groupClasses", "miniClasses"}) {
            JsonObject c = store().find(collection, "class_id", r.get("classId"));
            if (c != null) {
                return Reply.ok(classOf(c, r));
            }
        }
        return Reply.fail("课程不存在");
    }

    /** Comments of a class (GroupComment); classAssess filters the stars, picFlag havePic those with pictures. */
    private static Reply classComments(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("classComments")) {
            if (!r.get("classId").equals(Store.text(c.get("classId")))
                    || r.has("classAssess") && !r.get("classAssess").equals(Store.text(c.get("class_assess")))
                    || "havePic".equals(r.get("picFlag")) && (!c.has("picList") || c.getAsJsonArray("picList").size() == 0)) {
                continue;
            }
            out.add(c);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /** Books a place (state 1), or queues (state 2) when queue; refused when booked already or when full. */
    private static Reply bespeak(Req r, boolean queue) {
        JsonObject c = store().find("groupClasses", "class_id", r.get("classId"));
        if (c == null) {
            c = store().find("miniClasses", "class_id", r.get("classId"));
        }
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        JsonObject o = classOf(c, r);
        if (o.get("operate_flag").getAsInt() == 1 || o.get("operate_flag").getAsInt() == 2) {
            return Reply.fail("您已预约该课程");
        }
        boolean full = o.get("buynum").getAsInt() >= c.get("class_num").getAsInt();
        if (full && !queue) {
            return Reply.fail("课程已满");
        }
        JsonObject mine = null;
        for (JsonObject b : store().all("classBookings")) {
            if (r.get("classId").equals(Store.text(b.get("classId"))) && Store.text(b.get("phone")).equals(phoneOf(r))) {
                mine = b;
            }
        }
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("classId", r.get("classId"));
            mine.addProperty("phone", phoneOf(r));
            mine.addProperty("state", 0);
            store().add("classBookings", mine);
        }
        synchronized (store()) {
            mine.addProperty("state", full ? 2 : 1);
        }
        return Reply.of(Reply.SUCCESS, full ? "排队成功" : "预约成功", null);
    }

    /** opFlag 3 cancels a booking, 4 a place in the queue. */
    private static Reply cancelBespeak(Req r) {
        JsonObject b = store().find("classBookings", "id", r.get("id"));
        if (b == null || !Store.text(b.get("phone")).equals(phoneOf(r))) {
            return Reply.fail("预约不存在");
        }
        int state = b.get("state").getAsInt();
        if (!("3".equals(r.get("opFlag")) && state == 1 || "4".equals(r.get("opFlag")) && state == 2)) {
            return Reply.fail("该预约不能取消");
        }
        synchronized (store()) {
            b.addProperty("state", Integer.parseInt(r.get("opFlag")));
        }
        return Reply.of(Reply.SUCCESS, "取消成功", null);
    }

    /** The user's card of a collection (phone of the holder), else no data. */
    private static int cardsOf(Req r, String collection) {
        int n = 0;
        for (JsonObject c : store().all(collection)) {
            n += Store.text(c.get("phone")).equals(phoneOf(r)) ? 1 : 0;
        }
        return n;
    }

    /** Pictures as [{key: url}]: from a list of urls or of such objects, a comma-separated text, or one url. */
    static JsonArray pics(com.google.gson.JsonElement e, String key) {
        JsonArray out = new JsonArray();
        List<com.google.gson.JsonElement> all = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(all::add);
        } else if (e != null && e.isJsonPrimitive()) {
            for (String url : e.getAsString().split(",")) {
                all.add(new com.google.gson.JsonPrimitive(url.trim()));
            }
        }
        for (com.google.gson.JsonElement x : all) {
            if (x.isJsonObject()) {
                out.add(x.deepCopy());
            } else if (!x.getAsString().isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty(key, x.getAsString());
                out.add(o);
            }
        }
        return out;
    }

    /** The pictures of the coach's comments, with who took them (StudentPic). */
    private static JsonArray studentPics(String teacherId) {
        JsonArray out = new JsonArray();
        for (JsonObject k : store().all("courseComments")) {
            if (teacherId.equals(Store.text(k.get("teacherId")))) {
                for (com.google.gson.JsonElement p : pics(k.get("picList"), "pic_url")) {
                    p.getAsJsonObject().addProperty("user_id", (int) number(k.get("userId")));
                    out.add(p);
                }
            }
        }
        return out;
    }

    private static JsonObject cardOf(Req r, String collection) {
        for (JsonObject c : store().all(collection)) {
            if (Store.text(c.get("phone")).equals(phoneOf(r))) {
                return c;
            }
        }
        return null;
    }
}
