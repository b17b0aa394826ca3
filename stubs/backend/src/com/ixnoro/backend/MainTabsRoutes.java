// Stand-in for the app's backend server (not the real service): endpoints of the main screen's tabs.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixnoro.backend.BackendServer.list;
import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * Exercise tab (sportColumns, sportSections by columnId, sportPlans by selectDate, bodyInfo by userId;
 * the exercise records page's calories from the machines' runs, machineRuns by user_id), find tab (posts, follows {userId, focusUserId}, the users as
 * recommended people), mine tab (pointsTasks; store visits: gymRecords), home feed (similarCourses,
 * entrance, indexSysConfigs).
 */
final class MainTabsRoutes {

    /** NetCode.NO_FOCUS_USER: the user follows nobody yet. */
    static final int NO_FOCUS_USER = 1001;

    private MainTabsRoutes() {
    }

    static void register() {
        route("/auth/run/selectSportFirst", true, list("sportColumns", "userId"));
        route("/auth/run/selectSportSecond", true, list("sportSections", "userId"));
        // each plan item with its state from the user's train records of the day (OnlineRoutes.statue), a package's day
        route("/auth/run/selectSportPlanByDateV2", true, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : store().query("sportPlans", r.params, Store.set())) {
                JsonObject o = p.deepCopy();
                o.addProperty("statue", OnlineRoutes.statue(p));
                OnlineRoutes.packageDay(p, o);
                a.add(o);
            }
            return Reply.ok(a);
        });
        route("/auth/run/machine/rank/week", true, MainTabsRoutes::motionData);
        route("/auth/run/similarCourseByUser", true, list("similarCourses", "userId"));
        route("/coterie/selectPost", true, r -> posts(r, false));
        route("/coterie/selectPostOnlyPic", true, r -> posts(r, true));
        route("/coterie/selectRecommend", true, MainTabsRoutes::recommendUsers);
        route("/pubActivity/getPointsTaskList", true, list("pointsTasks", "userId"));
        route("/index/selectIndexInfoV2", true, MainTabsRoutes::indexInfo);
        route("/auth/run/selectGymRecord", true, MainTabsRoutes::gymRecords);
        route("/auth/run/selectGymRecordDetail", true, MainTabsRoutes::gymRecordDetail);
        // the app sends this one without its token (no NeedToken), so the record is found by its id alone
        route("/auth/manager/addTrainContent", false, MainTabsRoutes::addTrainContent);
    }

    /**
     * The user's store visits (collection gymRecords: userId, shopId, openTime and closeTime
     * "yyyy-MM-dd HH:mm:ss", content = the user's note), newest first, with the store's name and
     * the minutes spent (HHCExerciseRecordModel).
     */
    private static Reply gymRecords(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : ofUser("gymRecords", userId(r))) {
            JsonObject o = g.deepCopy();
            JsonObject shop = store().find("shops", "shopId", Store.text(g.get("shopId")));
            o.addProperty("shopName", shop == null ? "" : Store.text(shop.get("shopName")));
            try {
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long ms = f.parse(Store.text(g.get("closeTime"))).getTime() - f.parse(Store.text(g.get("openTime"))).getTime();
                o.addProperty("exerciseTime", String.valueOf(ms / 60000));
            } catch (java.text.ParseException | NullPointerException e) {
                o.addProperty("exerciseTime", "");
            }
            out.add(o);
        }
        out.sort((a, b) -> String.valueOf(Store.text(b.get("openTime"))).compareTo(String.valueOf(Store.text(a.get("openTime")))));
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /**
     * What the user did on the machines during a visit (openTime..closeTime): the machineRuns kept
     * in that time, runs (a distance) apart from strength sessions (HHCExerciseGymDetaildModel).
     */
    private static Reply gymRecordDetail(Req r) {
        String from = r.get("openTime"), to = r.get("closeTime");
        JsonArray runs = new JsonArray(), strength = new JsonArray();
        for (JsonObject m : store().all("machineRuns")) {
            String at = String.valueOf(Store.text(m.get("createTime")));
            if (!userId(r).equals(Store.text(m.get("user_id"))) || at.compareTo(from) < 0 || at.compareTo(to) > 0) {
                continue;
            }
            boolean run = m.has("run_dis") && m.get("run_dis").getAsDouble() > 0;
            JsonObject o = new JsonObject();
            o.addProperty("calorie", Store.text(m.get("calorie")));
            o.addProperty("times", m.has("times") ? m.get("times").getAsInt() : 0);
            o.addProperty("startTime", m.has("startTime") ? Store.text(m.get("startTime")) : at);
            o.addProperty("createTime", at);
            o.addProperty("weight", m.has("weight") ? Store.text(m.get("weight")) : "");
            o.addProperty("runDistance", run ? Store.text(m.get("run_dis")) : "");
            o.addProperty("isRun", run);
            (run ? runs : strength).add(o);
        }
        JsonObject o = new JsonObject();
        o.add("runRecord", runs);
        o.add("strengthRecord", strength);
        return Reply.ok(o);
    }

    /** The note on a visit (of the caller's own, when a token comes with it). */
    private static Reply addTrainContent(Req r) {
        JsonObject g = store().find("gymRecords", "id", r.get("recordId"));
        if (g == null || r.user != null && !userId(r).equals(Store.text(g.get("userId")))) {
            return Reply.fail("记录不存在");
        }
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("请输入训练内容");
        }
        synchronized (store()) {
            g.addProperty("content", r.get("content").trim());
        }
        return Reply.ok("");
    }

    /**
     * HomeIndexInfo: the store ("shops") nearest to sLatitude/sLongitude, the function grid
     * (collection entrance: NavInfo), the banner configs (indexSysConfigs: SysConfig) and the home
     * menu (appHomeConfig: the collection appHomeMenu, AppHomeMenuModel, and their ids).
     */
    private static Reply indexInfo(Req r) {
        JsonObject o = new JsonObject();
        o.add("dictValues", new JsonArray());
        o.add("sysConfigs", Store.array(store().all("indexSysConfigs")));
        o.add("shopInfo", nearest(r.get("sLatitude"), r.get("sLongitude")));
        o.add("entrance", Store.array(store().all("entrance")));
        // the store's phone for 联系门店 (Phone: the number and what it is)
        JsonArray phone = new JsonArray();
        JsonObject shop = o.get("shopInfo").isJsonNull() ? null : o.getAsJsonObject("shopInfo");
        if (shop != null && shop.has("shopPhone")) {
            JsonObject p = new JsonObject();
            p.add("config_url", shop.get("shopPhone"));
            p.add("web_name", shop.get("shopName"));
            phone.add(p);
        }
        o.add("phone", phone);
        // the user's membership cards (HomeVipCardModel): flag 1 while it runs, the days left
        JsonArray cards = new JsonArray();
        for (JsonObject c : ofUser("vipCards", userId(r))) {
            long left = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(Store.text(c.get("endTime"))));
            JsonObject v = new JsonObject();
            v.add("shopName", c.get("shopName"));
            v.addProperty("flag", left >= 0 ? 1 : 0);
            v.add("endTime", c.get("endTime"));
            v.addProperty("shopId", Store.text(c.get("shopId")));
            v.addProperty("cardId", Store.text(c.get("id")));
            v.addProperty("empireShowNum", 0);
            v.addProperty("remainDays", (int) left);
            cards.add(v);
        }
        o.add("userCardList", cards);
        List<String> menuIds = new ArrayList<>();
        for (JsonObject m : store().all("appHomeMenu")) {
            menuIds.add(Store.text(m.get("id")));
        }
        JsonObject config = new JsonObject();
        config.addProperty("menu_ids", String.join(",", menuIds));
        config.add("appHomeMenu", Store.array(store().all("appHomeMenu")));
        o.add("appHomeConfig", config);
        return Reply.ok(o);
    }

    /** Kilometres between two positions (haversine), to 2 places; "" when a coordinate is missing. */
    static String km(String lat1, String lng1, String lat2, String lng2) {
        try {
            double p1 = Math.toRadians(Double.parseDouble(lat1)), p2 = Math.toRadians(Double.parseDouble(lat2));
            double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
            return String.format(java.util.Locale.ROOT, "%.2f", 6371.0 * 2 * Math.asin(Math.sqrt(a)));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    /** The store ("shops") nearest to the position; null when no position is given. */
    static JsonObject nearest(String latitude, String longitude) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject shop : store().all("shops")) {
            try {
                double dy = Double.parseDouble(Store.text(shop.get("y_postion"))) - Double.parseDouble(latitude);
                double dx = Double.parseDouble(Store.text(shop.get("x_postion"))) - Double.parseDouble(longitude);
                if (dy * dy + dx * dx < best) {
                    best = dy * dy + dx * dx;
                    nearest = shop;
                }
            } catch (NumberFormatException e) {
                // a store or a request without coordinates is not ranked
            }
        }
        return nearest;
    }

    private static String userId(Req r) {
        return r.user.get("user_id").getAsString();
    }

    private static List<JsonObject> ofUser(String collection, String userId) {
        return ofUser(collection, "userId", userId);
    }

    /** The items of a collection whose field holds the user's id. */
    static List<JsonObject> ofUser(String collection, String field, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store().all(collection)) {
            if (userId.equals(Store.text(o.get(field)))) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * MotionData summed over the user's machineRuns {user_id, date yyyy-MM-dd (SmartGymRoutes.day), calorie, run_dis, run_time in seconds},
     * the records the motion records page it opens (SmartGymRoutes.weekRecords) and the week's figures read: a run has a
     * distance, a strength session none; tabType 2 = today only, else all; dayTimes = the minutes.
     */
    private static Reply motionData(Req r) {
        String userId = userId(r);
        boolean today = "2".equals(r.get("tabType"));
        String date = LocalDate.now().toString();
        int all = 0, run = 0, str = 0, weekCalorie = 0;
        double weekDistance = 0;
        int seconds = 0;
        LocalDate weekStart = LocalDate.now().minusDays(6);
        for (JsonObject m : ofUser("machineRuns", "user_id", userId)) {
            String day = SmartGymRoutes.day(m);
            int calorie = m.has("calorie") ? m.get("calorie").getAsInt() : 0;
            double distance = m.has("run_dis") ? m.get("run_dis").getAsDouble() : 0;
            if (day != null && !LocalDate.parse(day).isBefore(weekStart)) {
                weekCalorie += calorie;
                weekDistance += distance;
            }
            if (today && !date.equals(day)) {
                continue;
            }
            all += calorie;
            if (distance > 0) {
                run += calorie;
            } else {
                str += calorie;
            }
            seconds += m.has("run_time") ? (int) m.get("run_time").getAsDouble() : 0;
        }
        int minutes = seconds / 60;
        JsonObject o = new JsonObject();
        o.addProperty("allCalorie", all);
        o.addProperty("runAllCalorie", run);
        o.addProperty("strAllCalorie", str);
        o.addProperty("dayTimes", minutes);
        o.addProperty("selectDate", today ? date : "");
        JsonObject week = new JsonObject();
        week.addProperty("weekCalorie", weekCalorie);
        week.addProperty("runWeekDis", weekDistance);
        o.add("userRunInfo", week);
        return Reply.ok(o);
    }

    /**
     * Moments newest first; focus "1" = only people the user follows (NO_FOCUS_USER when none),
     * onlyPic = only moments with pictures. isFocus/isFavor are the user's own view.
     */
    private static Reply posts(Req r, boolean onlyPic) {
        String userId = userId(r);
        Set<String> followed = new HashSet<>();
        for (JsonObject f : ofUser("follows", userId)) {
            followed.add(Store.text(f.get("focusUserId")));
        }
        boolean focus = "1".equals(r.get("focus"));
        if (focus && followed.isEmpty()) {
            return Reply.of(NO_FOCUS_USER, "还没有关注的人", new JsonArray());
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store().all("posts")) {
            String author = Store.text(p.get("userId"));
            if (focus && !followed.contains(author)) {
                continue;
            }
            if (onlyPic && MomentsRoutes.strings(p.get("postPic")).isEmpty()) {
                continue;
            }
            out.add(MomentsRoutes.view(p, userId));
        }
        out.sort((a, b) -> String.valueOf(Store.text(b.get("createTime")))
                .compareTo(String.valueOf(Store.text(a.get("createTime")))));
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /** Other users (RecommendMember) with isFocus for this user. */
    private static Reply recommendUsers(Req r) {
        String userId = userId(r);
        Set<String> followed = new HashSet<>();
        for (JsonObject f : ofUser("follows", userId)) {
            followed.add(Store.text(f.get("focusUserId")));
        }
        JsonArray out = new JsonArray();
        for (JsonObject u : store().all("users")) {
            String id = Store.text(u.get("user_id"));
            if (id == null || id.equals(userId)) {
                continue;
            }
            JsonObject m = new JsonObject();
            m.addProperty("user_id", u.get("user_id").getAsInt());
            m.addProperty("userId", u.get("user_id").getAsInt());
            m.addProperty("comment", u.has("comment") ? Store.text(u.get("comment")) : "");
            for (String k : new String[]{"nickname", "avatar"}) {
                if (u.has(k)) {
                    m.add(k, u.get(k));
                }
            }
            m.addProperty("isFocus", followed.contains(id) ? 1 : 0);
            m.addProperty("fansNum", store().query("follows", java.util.Collections.singletonMap("focusUserId", id), Store.set()).size());
            out.add(m);
        }
        return Reply.ok(out);
    }
}
