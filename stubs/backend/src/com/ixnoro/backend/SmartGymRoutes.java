// Stand-in for the app's backend server (not the real service): smart gym (equipment guides, machine rank, strength sessions, body-composition readings).
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * Equipment guides (collection deviceGuides: device_type, deviceName, device_logo, act_* texts,
 * liveUrl) and the week rank of the gym machines from the machines' runs (collection machineRuns:
 * user_id, nickname, avatar, date yyyy-MM-dd, calorie, run_dis, run_time), as a machine reports them
 * (a run without a date is of the day it was kept: its createTime, as the sample data's are);
 * strength sessions after scanning a machine (kept as machineRuns without distance), the
 * body-composition scale's readings (collection bodyInfo: BodyInfo fields and user_id, as the scale
 * posts them) and the personal health file (collection selfInfo).
 */
final class SmartGymRoutes {

    private SmartGymRoutes() {
    }

    static void register() {
        route("/auth/manager/deviceGuideList", true, r -> Reply.ok(Store.array(store().all("deviceGuides"))));
        route("/auth/manager/deviceGuideInfo", true, r -> {
            JsonObject o = store().find("deviceGuides", "device_type", r.get("deviceType"));
            return o == null ? Reply.fail("器械不存在") : Reply.ok(o);
        });
        route("/auth/run/machine/rank", true, SmartGymRoutes::rank);
        route("/auth/run/machines", true, SmartGymRoutes::machines);
        route("/auth/run/machine/week/userInfo", true, SmartGymRoutes::weekRecords);
        route("/auth/run/appointment", true, r -> "GET".equals(r.method) ? bookings(r)
                : "PUT".equals(r.method) ? cancelBooking(r) : book(r));
        route("/auth/manager/insertStrength", true, SmartGymRoutes::insertStrength);
        route("/user/health/bodyInfo", true, SmartGymRoutes::bodyInfo);
        // the older health page's day (CourseData): the latest body reading and today's booked classes
        route("/auth/run/machine/day/activity", true, r -> {
            List<JsonObject> mine = readings(r);
            r.params.put("classStatus", "0");
            JsonArray today = new JsonArray();
            for (com.google.gson.JsonElement c : CoursesRoutes.myClasses(r).data.getAsJsonArray()) {
                if (new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(Store.text(c.getAsJsonObject().get("date")))) {
                    today.add(c);
                }
            }
            JsonObject o = new JsonObject();
            JsonObject latest = mine.isEmpty() ? null : mine.get(0).deepCopy();
            if (latest != null) { // the older exercise page reads the reading's date as dateTime (FitnessInfo)
                latest.add("dateTime", latest.get("create_date"));
            }
            o.add("bodyInfo", latest);
            o.add("classList", today);
            return Reply.ok(o);
        });
        route("/user/health/historyRecords", true, r -> Reply.ok(Store.array(readings(r))));
        route("/user/health/selfInfo", true, r -> "GET".equals(r.method) ? selfInfo(r) : saveSelfInfo(r));
        route("/user/health/del/selfInfo", true, r -> {
            JsonObject o = store().find("bodyInfo", "id", r.get("id"));
            if (o == null || !userOf(r).equals(ownerOf(o))) {
                return Reply.fail("记录不存在");
            }
            store().delete("bodyInfo", "id", r.get("id"));
            return Reply.ok(null);
        });
    }

    /**
     * A strength session done after scanning a machine (deviceId = the guide's device_type): kept as
     * a machine run without distance, so it counts as strength in the motion records. Calorie: the
     * lifts' work (reps x kg x 0.5 m x 9.8) at 25 % efficiency, 4186 J a kcal, at least 1.
     */
    private static Reply insertStrength(Req r) {
        int times, weight;
        try {
            times = Integer.parseInt(r.get("times").trim());
            weight = Integer.parseInt(r.get("weight").trim());
        } catch (RuntimeException e) {
            return Reply.fail("参数错误");
        }
        if (times <= 0 || weight < 0) {
            return Reply.fail("参数错误");
        }
        JsonObject guide = store().find("deviceGuides", "device_type", r.get("deviceId"));
        JsonObject shop = store().find("shops", "shopId", r.get("shopId"));
        int calorie = Math.max(1, (int) Math.ceil(times * weight * 0.5 * 9.8 / 0.25 / 4186));
        Date now = new Date();
        JsonObject run = new JsonObject();
        run.addProperty("user_id", userOf(r));
        run.add("nickname", r.user.get("nickname"));
        run.add("avatar", r.user.get("avatar"));
        run.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(now));
        run.addProperty("calorie", calorie);
        run.addProperty("run_dis", 0.0);
        run.addProperty("run_time", 0.0);
        run.addProperty("deviceName", guide == null ? "" : Store.text(guide.get("deviceName")));
        run.addProperty("times", times);
        run.addProperty("weight", weight);
        store().add("machineRuns", run);
        JsonObject t = new JsonObject();
        t.add("avatar", run.get("avatar"));
        t.addProperty("calorie", calorie);
        t.add("date", run.get("date"));
        t.add("deviceName", run.get("deviceName"));
        t.addProperty("fat", 0);
        t.add("nickname", run.get("nickname"));
        t.addProperty("shopAddr", shop == null ? "" : Store.text(shop.get("shopAddr")));
        t.addProperty("shopName", shop == null ? "" : Store.text(shop.get("shopName")));
        t.add("strengId", run.get("id"));
        t.addProperty("time", new SimpleDateFormat("HH:mm").format(now));
        t.addProperty("times", times);
        t.addProperty("weight", weight);
        return Reply.ok(t);
    }

    /** The user's personal health file (collection selfInfo, SelfFileData fields and userId); an empty one before the first save. */
    private static Reply selfInfo(Req r) {
        JsonObject o = store().find("selfInfo", "userId", userOf(r));
        return Reply.ok(o == null ? new JsonObject() : o);
    }

    /** Saves the posted fields of the personal file; height and weight must be numbers when given. */
    private static Reply saveSelfInfo(Req r) {
        for (String f : new String[]{"hight", "weight", "goal_weight"}) {
            if (r.has(f) && !r.get(f).matches("\\d+(\\.\\d+)?")) {
                return Reply.fail("请填写正确的身高体重");
            }
        }
        JsonObject o = store().find("selfInfo", "userId", userOf(r));
        if (o == null) {
            o = new JsonObject();
            o.addProperty("userId", userOf(r));
            store().add("selfInfo", o);
        }
        for (String f : new String[]{"hight", "weight", "goal_weight", "job_type", "exercise_time",
                "exercise_purpose", "exercise_strength", "exercise_part"}) {
            if (r.params.containsKey(f)) {
                o.addProperty(f, r.get(f));
            }
        }
        return Reply.ok(null);
    }

    /** The user's readings, newest first. */
    private static List<JsonObject> readings(Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : store().all("bodyInfo")) {
            if (userOf(r).equals(ownerOf(o))) {
                mine.add(0, o);
            }
        }
        mine.sort((a, b) -> String.valueOf(Store.text(b.get("create_date")))
                .compareTo(String.valueOf(Store.text(a.get("create_date")))));
        return mine;
    }

    private static String ownerOf(JsonObject bodyInfo) {
        return Store.text(bodyInfo.has("user_id") ? bodyInfo.get("user_id") : bodyInfo.get("userId"));
    }

    /**
     * The body-composition readings the scale reported for the user (collection bodyInfo, BodyInfo
     * fields with user_id), newest first: flag 1 a page of them, else the one with the given id or
     * the newest.
     */
    private static Reply bodyInfo(Req r) {
        List<JsonObject> mine = readings(r);
        if ("1".equals(r.get("flag"))) {
            return Reply.ok(Store.array(Store.page(mine, r.params)));
        }
        String id = r.get("id");
        if (id == null || id.isEmpty()) {
            return Reply.ok(mine.isEmpty() ? null : mine.get(0));
        }
        for (JsonObject o : mine) {
            if (id.equals(Store.text(o.get("id")))) {
                return Reply.ok(o);
            }
        }
        return Reply.fail("记录不存在");
    }

    /** The user's machine runs of one week (startTime..endTime, default this week, Monday first) and totals. */
    private static Reply weekRecords(Req r) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String start = r.get("startTime");
        try {
            if (start != null && !start.isEmpty()) {
                c.setTime(f.parse(start));
            } else {
                c = monday();
            }
        } catch (java.text.ParseException e) {
            return Reply.fail("日期格式错误");
        }
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(f.format(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        String me = userOf(r);
        int allTime = 0, all = 0, runCal = 0, strCal = 0, weekCal = 0, weekTime = 0;
        java.util.Set<String> allDays = new java.util.HashSet<>();
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        int[] dayCal = new int[7];
        for (JsonObject o : store().all("machineRuns")) {
            if (!Store.text(o.get("user_id")).equals(me)) {
                continue;
            }
            int cal = o.get("calorie").getAsInt();
            double dis = o.get("run_dis").getAsDouble();
            allTime += (int) o.get("run_time").getAsDouble();
            all += cal;
            if (dis > 0) {
                runCal += cal;
            } else {
                strCal += cal;
            }
            String date = day(o);
            allDays.add(date);
            int i = days.indexOf(date);
            if (i < 0) {
                continue;
            }
            dayCal[i] += cal;
            weekCal += cal;
            int secs = (int) o.get("run_time").getAsDouble();
            weekTime += secs;
            JsonObject dd = new JsonObject();
            dd.addProperty("calorie", cal);
            dd.addProperty("run_dis", dis);
            dd.addProperty("run_times", secs);
            dd.addProperty("speed", secs > 0 ? dis * 3600 / secs : 0);
            dd.addProperty("week_day", date);
            dd.addProperty("deviceName", o.has("deviceName") ? Store.text(o.get("deviceName")) : "");
            dd.addProperty("deviceLogo", "");
            dd.addProperty("weight", o.has("weight") ? o.get("weight").getAsInt() : 0);
            dd.addProperty("times", o.has("times") ? o.get("times").getAsInt() : 1); // a strength session's sets (组)
            byDay.computeIfAbsent(date, k -> new JsonArray()).add(dd);
        }
        JsonArray week = new JsonArray();
        JsonArray last = new JsonArray();
        for (int i = 0; i < 7; i++) {
            JsonObject w = new JsonObject();
            w.addProperty("data", days.get(i));
            w.addProperty("dayData", (int) Math.ceil(dayCal[i] / 100.0)); // the chart's bars are in hundreds of kcal
            week.add(w);
        }
        for (int i = 6; i >= 0; i--) {
            if (byDay.containsKey(days.get(i))) {
                JsonObject l = new JsonObject();
                l.addProperty("data", days.get(i));
                l.add("dayData", byDay.get(days.get(i)));
                last.add(l);
            }
        }
        JsonObject top = new JsonObject();
        top.addProperty("run_times", allTime); // 总运动时长, seconds
        top.addProperty("allCalorie", all);
        top.addProperty("dayNum", allDays.size());
        top.addProperty("runALLCalorie", runCal);
        top.addProperty("strALLCalorie", strCal);
        JsonObject data = new JsonObject();
        data.add("topInfo", top);
        data.add("weekRunInfo", week);
        data.add("lastInfo", last);
        data.addProperty("weekCalorie", weekCal);
        data.addProperty("weekRun_times", weekTime);
        return Reply.ok(data);
    }

    /** The day of a machine run: its date, else the day it was kept (createTime). */
    static String day(JsonObject run) {
        return run.has("date") ? Store.text(run.get("date")) : Store.text(run.get("createTime")).substring(0, 10);
    }

    /** Monday of this week. */
    private static Calendar monday() {
        Calendar c = Calendar.getInstance();
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return c;
    }

    private static String userOf(Req r) {
        return Store.text(r.user.get("user_id"));
    }

    private static JsonObject liveBooking(String deviceMac) {
        for (JsonObject b : store().all("machineBookings")) {
            if (Store.text(b.get("device_mac")).equals(deviceMac) && b.get("isFlag").getAsInt() == 0) {
                return b;
            }
        }
        return null;
    }

    /** The shop's machines (collection gymMachines); a machine with a live booking is taken (status 1). */
    private static Reply machines(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject m : store().all("gymMachines")) {
            if (!Store.text(m.get("shopId")).equals(r.get("shopId"))) {
                continue;
            }
            JsonObject o = m.deepCopy();
            if (liveBooking(Store.text(m.get("deviceMac"))) != null) {
                o.addProperty("status", 1);
            }
            o.addProperty("checkedStatus", false);
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** Books a free machine for the next 15 minutes (machineBookings, isFlag 0 live, 1 over or cancelled). */
    private static Reply book(Req r) {
        JsonObject m = store().find("gymMachines", "deviceMac", r.get("deviceMac"));
        if (m == null) {
            return Reply.fail("机器不存在");
        }
        if (m.get("status").getAsInt() != 0 || liveBooking(r.get("deviceMac")) != null) {
            return Reply.fail("该机器已被预约");
        }
        JsonObject shop = store().find("shops", "shopId", Store.text(m.get("shopId")));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        JsonObject b = new JsonObject();
        b.addProperty("orderId", store().all("machineBookings").size() + 7001);
        b.addProperty("user_id", userOf(r));
        b.add("device_mac", m.get("deviceMac"));
        b.add("device_name", m.get("deviceName"));
        b.addProperty("shop_name", shop == null ? "" : Store.text(shop.get("shopName")));
        b.addProperty("create_time", f.format(now));
        b.addProperty("endTime", f.format(new Date(now.getTime() + 15 * 60 * 1000L)));
        b.addProperty("isFlag", 0);
        store().add("machineBookings", b);
        JsonObject data = new JsonObject();
        data.add("orderId", b.get("orderId"));
        return Reply.ok(data);
    }

    private static Reply bookings(Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject b : store().all("machineBookings")) {
            if (Store.text(b.get("user_id")).equals(userOf(r)) && Store.text(b.get("isFlag")).equals(r.get("isFlag"))) {
                mine.add(b);
            }
        }
        return Reply.ok(Store.array(Store.page(mine, r.params)));
    }

    /** Only the user's own live booking of that machine can be cancelled. */
    private static Reply cancelBooking(Req r) {
        JsonObject b = store().find("machineBookings", "orderId", r.get("orderId"));
        if (b == null || !Store.text(b.get("user_id")).equals(userOf(r))
                || !Store.text(b.get("device_mac")).equals(r.get("deviceMac")) || b.get("isFlag").getAsInt() != 0) {
            return Reply.fail("该预约不能取消");
        }
        b.addProperty("isFlag", 1);
        return Reply.ok(null);
    }

    /** This week's totals per user, best first by calorie ("ca") or distance ("run"), and the caller's own line. */
    private static Reply rank(Req r) {
        boolean run = "run".equals(r.get("rankType"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Calendar c = monday();
        String weekStart = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        Map<String, JsonObject> totals = new LinkedHashMap<>();
        Map<String, double[]> todays = new LinkedHashMap<>();
        for (JsonObject o : store().all("machineRuns")) {
            String date = day(o);
            if (date.compareTo(weekStart) < 0 || date.compareTo(today) > 0) {
                continue;
            }
            String uid = Store.text(o.get("user_id"));
            JsonObject t = totals.computeIfAbsent(uid, k -> {
                JsonObject n = new JsonObject();
                n.addProperty("user_id", Integer.parseInt(k));
                n.add("nickname", o.get("nickname"));
                n.add("avatar", o.get("avatar"));
                n.addProperty("calorie", 0);
                n.addProperty("run_dis", 0.0);
                n.addProperty("run_time", 0.0);
                return n;
            });
            t.addProperty("calorie", t.get("calorie").getAsInt() + o.get("calorie").getAsInt());
            t.addProperty("run_dis", t.get("run_dis").getAsDouble() + o.get("run_dis").getAsDouble());
            t.addProperty("run_time", t.get("run_time").getAsDouble() + o.get("run_time").getAsDouble());
            if (date.equals(today)) {
                double[] d = todays.computeIfAbsent(uid, k -> new double[3]);
                d[0] += o.get("calorie").getAsInt();
                d[1] += o.get("run_dis").getAsDouble();
                d[2] += o.get("run_time").getAsDouble();
            }
        }
        List<JsonObject> list = new ArrayList<>(totals.values());
        String key = run ? "run_dis" : "calorie";
        list.sort((a, b) -> Double.compare(b.get(key).getAsDouble(), a.get(key).getAsDouble()));
        String me = r.user == null ? "" : Store.text(r.user.get("user_id"));
        JsonObject mine = totals.get(me);
        double[] d = todays.getOrDefault(me, new double[3]);
        JsonObject info = new JsonObject();
        info.addProperty("user_id", me.isEmpty() ? 0 : Integer.parseInt(me));
        info.addProperty("weekRank", mine == null ? 0 : list.indexOf(mine) + 1);
        info.addProperty("shopRank", mine == null ? 0 : list.indexOf(mine) + 1);
        info.addProperty("weekCalorie", mine == null ? 0 : mine.get("calorie").getAsInt());
        info.addProperty("weekDis", mine == null ? 0 : mine.get("run_dis").getAsDouble());
        info.addProperty("todayCalorie", (int) d[0]);
        info.addProperty("run_dis", d[1]);
        info.addProperty("calorie", (int) d[0]);
        info.addProperty("run_times", (int) d[2]);
        info.addProperty("speed", d[2] > 0 ? d[1] * 3600 / d[2] : 0);
        JsonObject data = new JsonObject();
        data.add("runList", Store.array(list));
        data.add("userInfo", info);
        return Reply.ok(data);
    }
}
