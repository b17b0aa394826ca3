// Stand-in for the app's backend server (not the real service): endpoints of the older exercise page and the older home tab.
package com.ixnoro.backend;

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
 * The week's running figures of the older exercise page (MotionData.UserRunInfo) from the machines'
 * runs (collection machineRuns: user_id, date yyyy-MM-dd (SmartGymRoutes.day), calorie, run_dis, run_time), and the
 * coaches of a store for the older home tab (collection courseCoaches: CoachInfo fields and shopId).
 */
final class OlderScreensRoutes {

    private OlderScreensRoutes() {
    }

    static void register() {
        route("/auth/run/machine/rank/weekData", true, OlderScreensRoutes::weekData);
        route("/auth/pub/selectTeacherListByShop", false, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : store().all("courseCoaches")) {
                if (r.get("shopId").equals(Store.text(c.get("shopId")))) {
                    out.add(c);
                }
            }
            return Reply.ok(Store.array(out));
        });
    }

    /**
     * The caller's runs of this week (Monday to today): distance, calorie (run and strength apart),
     * today's distance and time, and the place in the week's running rank (by distance, only those
     * who ran; none when the caller did not run).
     */
    private static Reply weekData(Req r) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String today = f.format(new Date());
        Calendar c = Calendar.getInstance();
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        String weekStart = f.format(c.getTime());
        String me = Store.text(r.user.get("user_id"));
        Map<String, Double> distances = new LinkedHashMap<>();
        int runCal = 0, strCal = 0, todayTime = 0;
        double todayDis = 0;
        for (JsonObject o : store().all("machineRuns")) {
            String date = SmartGymRoutes.day(o);
            if (date == null || date.compareTo(weekStart) < 0 || date.compareTo(today) > 0) {
                continue;
            }
            String uid = Store.text(o.get("user_id"));
            double dis = o.get("run_dis").getAsDouble();
            if (dis > 0) {
                distances.merge(uid, dis, Double::sum);
            }
            if (!me.equals(uid)) {
                continue;
            }
            int cal = o.get("calorie").getAsInt();
            if (dis > 0) {
                runCal += cal;
            } else {
                strCal += cal;
            }
            if (date.equals(today)) {
                todayDis += dis;
                todayTime += (int) o.get("run_time").getAsDouble();
            }
        }
        List<String> ranked = new ArrayList<>(distances.keySet());
        ranked.sort((a, b) -> Double.compare(distances.get(b), distances.get(a)));
        JsonObject o = new JsonObject();
        o.addProperty("runWeekDis", distances.getOrDefault(me, 0.0));
        if (ranked.contains(me)) {
            o.addProperty("rank", ranked.indexOf(me) + 1);
        }
        o.addProperty("weekCalorie", runCal + strCal);
        o.addProperty("runCalorie", runCal);
        o.addProperty("strengthCalorie", strCal);
        o.addProperty("run_dis", todayDis);
        o.addProperty("run_times", todayTime);
        return Reply.ok(o);
    }
}
