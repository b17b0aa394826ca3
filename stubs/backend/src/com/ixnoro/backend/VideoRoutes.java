// Stand-in for the app's backend server (not the real service): endpoints of the older video
// courses (module/home/video, the video rows of my courses).
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * A video class is held in a store's video room at a time, for as many people as the room takes;
 * a customer of such a store starts one (insertVideoCourse: the buyer is its first booking and its
 * owner), others book a place and check in when it has begun.
 * Collections of the data file: videoShops (shopId of a shops item, nums = places of its video
 * room), videoClassTypes (VideoCourseType: product_id, name; class_url its picture),
 * videoCourseItems (VideoCourseIntroduction of a type: product_id, prod_item_dict, prodValue,
 * dictValue), videoClasses (class_id, class_name, product_id, class_url, shop_id, date or dayOffset
 * from today, time HH:mm, class_num, class_user_id the owner's user id; state "cancelled" when its
 * owner called it off); read: shops, vipCards, coursePurchases (a user is a store's customer by a
 * membership card there that has not ended or a course bought there).
 * Kept: videoBookings (classId, phone, state 1 booked, 3 cancelled, 6 checked in).
 * The user's operate_flag on a class (VideoCourseAdapter): 0 bookable, 1 booked, 2 begun (check in),
 * 3 bookable again after a cancel, 5 over or called off, 6 checked in.
 */
final class VideoRoutes {

    /** class_type of a video class in my courses (MycourseDataItem.VIDEO_COURSE). */
    static final String VIDEO_CLASS = "5004";

    private VideoRoutes() {
    }

    static void register() {
        route("/auth/pub/queryVideoClassList", true, VideoRoutes::classes);
        // flag 0 books a place, 1 cancels the user's booking (the owner's cancel calls the class off)
        route("/auth/pub/courseBooking", true, r -> "0".equals(r.get("flag")) ? book(r)
                : "1".equals(r.get("flag")) ? cancel(r) : Reply.fail("参数错误"));
        route("/auth/pub/updateVideoReport", true, VideoRoutes::checkIn);
        route("/auth/pub/checkDustomer", true, r -> {
            JsonArray shops = shopsOf(r);
            return shops.size() == 0 ? Reply.fail("您还不是视频课门店的会员") : Reply.ok(shops);
        });
        route("/auth/pub/videoClassType", true, r -> Reply.ok(Store.array(store().all("videoClassTypes"))));
        route("/auth/pub/videoCourse", true, r -> store().find("videoClassTypes", "product_id", r.get("productId")) == null
                ? Reply.fail("课程类型不存在")
                : Reply.ok(Store.array(store().query("videoCourseItems", single("product_id", r.get("productId")), Store.set()))));
        route("/auth/pub/insertVideoCourse", true, VideoRoutes::buy);
        // my courses: the store's booked classes and the user's video classes (class_type 5004)
        route("/auth/pub/myClassInfo", true, VideoRoutes::myClasses);
    }

    // ---------------------------------------------------------------- the class list

    /** The video classes by their time, each with the user's flag and the places left; paged. */
    private static Reply classes(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("videoClasses")) {
            JsonObject shop = CoursesRoutes.shop(Store.text(c.get("shop_id")));
            JsonObject o = new JsonObject();
            o.addProperty("class_id", c.get("class_id").getAsInt());
            o.add("class_name", c.get("class_name"));
            o.add("class_url", c.get("class_url"));
            o.addProperty("date", dayOf(c));
            o.add("time", c.get("time"));
            o.addProperty("operate_flag", flagOf(c, booking(c, CoursesRoutes.phoneOf(r))));
            o.addProperty("remaining", remaining(c));
            o.addProperty("shop_addr", shop == null ? "" : Store.text(shop.get("shopAddr")));
            o.addProperty("shop_id", Integer.parseInt(Store.text(c.get("shop_id"))));
            o.addProperty("class_user_id", Store.text(c.get("class_user_id")));
            out.add(o);
        }
        out.sort(Comparator.comparing(o -> Store.text(o.get("date")) + " " + Store.text(o.get("time"))));
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /** yyyy-MM-dd of a class: its date, or today + dayOffset for the data file's classes. */
    private static String dayOf(JsonObject c) {
        return c.has("date") ? Store.text(c.get("date"))
                : LocalDate.now().plusDays(c.has("dayOffset") ? c.get("dayOffset").getAsLong() : 0).toString();
    }

    private static boolean begun(JsonObject c) {
        return (dayOf(c) + " " + Store.text(c.get("time"))).compareTo(minute(new Date())) <= 0;
    }

    private static boolean dayOver(JsonObject c) {
        return dayOf(c).compareTo(LocalDate.now().toString()) < 0;
    }

    private static boolean calledOff(JsonObject c) {
        return "cancelled".equals(Store.text(c.get("state")));
    }

    private static int flagOf(JsonObject c, JsonObject booking) {
        int state = booking == null ? 0 : booking.get("state").getAsInt();
        if (state == 6) {
            return 6;
        }
        if (calledOff(c)) {
            return 5;
        }
        if (state == 1) {
            return dayOver(c) ? 5 : begun(c) ? 2 : 1;
        }
        return begun(c) ? 5 : state == 3 ? 3 : 0;
    }

    /** Places of the class less its live bookings (booked or checked in). */
    private static int remaining(JsonObject c) {
        int taken = 0;
        for (JsonObject b : store().all("videoBookings")) {
            int state = b.get("state").getAsInt();
            if (Store.text(c.get("class_id")).equals(Store.text(b.get("classId"))) && (state == 1 || state == 6)) {
                taken++;
            }
        }
        return Math.max(0, c.get("class_num").getAsInt() - taken);
    }

    private static JsonObject booking(JsonObject c, String phone) {
        for (JsonObject b : store().all("videoBookings")) {
            if (Store.text(c.get("class_id")).equals(Store.text(b.get("classId"))) && Store.text(b.get("phone")).equals(phone)) {
                return b;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- booking, cancelling, checking in

    private static Reply book(Req r) {
        JsonObject c = store().find("videoClasses", "class_id", r.get("classId"));
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        if (calledOff(c)) {
            return Reply.fail("课程已取消");
        }
        if (begun(c)) {
            return Reply.fail("课程已开始");
        }
        synchronized (store()) {
            JsonObject b = booking(c, CoursesRoutes.phoneOf(r));
            if (b != null && b.get("state").getAsInt() != 3) {
                return Reply.fail("您已预约该课程");
            }
            if (remaining(c) <= 0) {
                return Reply.fail("课程已满");
            }
            keepBooking(c, r, b);
        }
        return Reply.of(Reply.SUCCESS, "预约成功", null);
    }

    private static void keepBooking(JsonObject c, Req r, JsonObject b) {
        if (b == null) {
            b = new JsonObject();
            b.addProperty("classId", Store.text(c.get("class_id")));
            b.addProperty("phone", CoursesRoutes.phoneOf(r));
            store().add("videoBookings", b);
        }
        b.addProperty("state", 1);
    }

    /** The user's booking is cancelled before the class begins; the owner's cancel calls the class off. */
    private static Reply cancel(Req r) {
        JsonObject c = store().find("videoClasses", "class_id", r.get("classId"));
        JsonObject b = c == null ? null : booking(c, CoursesRoutes.phoneOf(r));
        if (b == null || b.get("state").getAsInt() != 1 || calledOff(c)) {
            return Reply.fail("未预约该课程");
        }
        if (begun(c)) {
            return Reply.fail("课程已开始，不能取消");
        }
        synchronized (store()) {
            if (Store.text(r.user.get("user_id")).equals(Store.text(c.get("class_user_id")))) {
                c.addProperty("state", "cancelled");
                for (JsonObject other : store().all("videoBookings")) {
                    if (Store.text(c.get("class_id")).equals(Store.text(other.get("classId"))) && other.get("state").getAsInt() == 1) {
                        other.addProperty("state", 3);
                    }
                }
                return Reply.of(Reply.SUCCESS, "课程已取消", null);
            }
            b.addProperty("state", 3);
        }
        return Reply.of(Reply.SUCCESS, "取消成功", null);
    }

    /** The user checks in to a booked class on its day once it has begun. */
    private static Reply checkIn(Req r) {
        JsonObject c = store().find("videoClasses", "class_id", r.get("classId"));
        JsonObject b = c == null ? null : booking(c, CoursesRoutes.phoneOf(r));
        if (b == null || b.get("state").getAsInt() != 1 || calledOff(c)) {
            return Reply.fail("未预约该课程");
        }
        if (!begun(c)) {
            return Reply.fail("课程未开始");
        }
        if (dayOver(c)) {
            return Reply.fail("课程已结束");
        }
        synchronized (store()) {
            b.addProperty("state", 6);
        }
        return Reply.of(Reply.SUCCESS, "打卡成功", null);
    }

    // ---------------------------------------------------------------- stores and buying

    /** The stores with a video room (Store + nums) of which the user is a customer. */
    private static JsonArray shopsOf(Req r) {
        String userId = Store.text(r.user.get("user_id"));
        String today = LocalDate.now().toString();
        JsonArray out = new JsonArray();
        for (JsonObject room : store().all("videoShops")) {
            String shopId = Store.text(room.get("shopId"));
            boolean customer = false;
            for (JsonObject card : store().all("vipCards")) {
                String end = Store.text(card.get("endTime"));
                customer |= userId.equals(Store.text(card.get("userId"))) && shopId.equals(Store.text(card.get("shopId")))
                        && (end == null || end.compareTo(today) >= 0);
            }
            for (JsonObject p : CoursesRoutes.purchasesOf(r)) {
                customer |= shopId.equals(Store.text(p.get("shopId")));
            }
            JsonObject shop = CoursesRoutes.shop(shopId);
            if (customer && shop != null) {
                shop.add("nums", room.get("nums"));
                out.add(shop);
            }
        }
        return out;
    }

    /**
     * A new video class of a type at one of the user's stores (classShop) at beginTime
     * "yyyy-MM-dd HH:mm" to come, for classNum people (at most the room's places), with its buyer
     * booked; refused when the store's room already holds a class then.
     */
    private static Reply buy(Req r) {
        JsonObject type = store().find("videoClassTypes", "product_id", r.get("productId"));
        if (type == null) {
            return Reply.fail("课程类型不存在");
        }
        JsonObject shop = null;
        for (JsonElement s : shopsOf(r)) {
            if (r.get("classShop").equals(Store.text(s.getAsJsonObject().get("shopId")))) {
                shop = s.getAsJsonObject();
            }
        }
        if (shop == null) {
            return Reply.fail("不能在该门店预约视频课");
        }
        String at = r.get("beginTime").trim();
        try {
            Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(at);
            if (!minute(when).equals(at)) {
                return Reply.fail("上课时间错误");
            }
        } catch (ParseException e) {
            return Reply.fail("上课时间错误");
        }
        if (at.compareTo(minute(new Date())) <= 0) {
            return Reply.fail("上课时间已过");
        }
        int num;
        try {
            num = Integer.parseInt(r.get("classNum").trim());
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num < 1 || num > shop.get("nums").getAsInt()) {
            return Reply.fail("人数错误");
        }
        String[] dayTime = at.split(" ");
        JsonObject c = new JsonObject();
        synchronized (store()) {
            for (JsonObject other : store().all("videoClasses")) {
                if (r.get("classShop").equals(Store.text(other.get("shop_id"))) && !calledOff(other)
                        && at.equals(dayOf(other) + " " + Store.text(other.get("time")))) {
                    return Reply.fail("该时段门店已有视频课");
                }
            }
            c.addProperty("class_name", r.get("className").trim().isEmpty() ? Store.text(type.get("name")) : r.get("className").trim());
            c.add("product_id", type.get("product_id"));
            c.add("class_url", type.get("class_url"));
            c.addProperty("shop_id", r.get("classShop"));
            c.addProperty("date", dayTime[0]);
            c.addProperty("time", dayTime[1]);
            c.addProperty("class_num", num);
            c.addProperty("class_user_id", Store.text(r.user.get("user_id")));
            store().add("videoClasses", c);
            c.addProperty("class_id", c.get("id").getAsInt());
            keepBooking(c, r, null);
        }
        return Reply.of(Reply.SUCCESS, "预约成功", c);
    }

    // ---------------------------------------------------------------- my courses

    /**
     * CoursesRoutes.myClasses with the user's video classes after them (MycourseDataItem,
     * class_type 5004): classStatus 0 booked and not over, 2 checked in or over (a video class takes
     * no review, so none waits for one); classType "liveClass" only these, another type none of them.
     */
    static Reply myClasses(Req r) {
        Map<String, String> asked = new LinkedHashMap<>(r.params);
        r.params.keySet().removeAll(Store.PAGE);
        r.params.keySet().removeAll(Store.SIZE);
        r.params.keySet().removeAll(Store.OFFSET);
        String type = r.get("classType");
        List<JsonObject> out = new ArrayList<>();
        if (!"liveClass".equals(type)) {
            for (JsonElement e : CoursesRoutes.myClasses(r).data.getAsJsonArray()) {
                out.add(e.getAsJsonObject());
            }
        }
        r.params.clear();
        r.params.putAll(asked);
        boolean videos = type.isEmpty() || "liveClass".equals(type) || "all".equals(type);
        for (JsonObject b : videos ? store().all("videoBookings") : new ArrayList<JsonObject>()) {
            JsonObject c = store().find("videoClasses", "class_id", Store.text(b.get("classId")));
            int state = b.get("state").getAsInt();
            if (c == null || !Store.text(b.get("phone")).equals(CoursesRoutes.phoneOf(r)) || state == 3) {
                continue;
            }
            boolean over = state == 6 || dayOver(c) || calledOff(c);
            if ("0".equals(r.get("classStatus")) ? over : !"2".equals(r.get("classStatus")) || !over) {
                continue;
            }
            JsonObject shop = CoursesRoutes.shop(Store.text(c.get("shop_id")));
            JsonObject owner = store().find("users", "user_id", Store.text(c.get("class_user_id")));
            JsonObject o = new JsonObject();
            o.addProperty("id", b.get("id").getAsInt());
            o.addProperty("class_id", c.get("class_id").getAsInt());
            o.add("class_name", c.get("class_name"));
            o.addProperty("class_type", VIDEO_CLASS);
            o.addProperty("date", dayOf(c));
            o.add("time", c.get("time"));
            o.addProperty("nickname", owner == null ? "" : Store.text(owner.get("nickname")));
            o.addProperty("shop_name", shop == null ? "" : Store.text(shop.get("shopName")));
            o.addProperty("class_shop", Integer.parseInt(Store.text(c.get("shop_id"))));
            o.addProperty("class_begin_time", Store.text(c.get("time")));
            o.addProperty("class_end_time", "");
            o.addProperty("flag", "1");
            out.add(o);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    // ---------------------------------------------------------------- helpers

    private static String minute(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }

    private static Map<String, String> single(String k, String v) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }
}
