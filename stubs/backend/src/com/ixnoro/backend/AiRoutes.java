// Stand-in for the app's backend server (not the real service): AI coach plans, rope skipping records, outdoor runs.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * AI coach: a plan is made from the questionnaire answers (fitnessParam) and the plan templates of
 * the data (collection aiPlanTemplates: goal, planName, courses [courseId, courseName, difficulty,
 * cover, url, course_type, video_time]); the template whose goal is the answered goal, else the
 * one with an empty goal. The plan has four weeks of training days, as many a week as the answered
 * frequency gives, each day the next course of the template. Plans: collection aiPlans, their days:
 * aiPlanDays.
 */
final class AiRoutes {
    static final int DAY_LIMIT = 3;
    static final int TOTAL_LIMIT = 20;

    private AiRoutes() {
    }

    static void register() {
        route("/ai/selectPlanUseCount", true, AiRoutes::useCount);
        route("/ai/generateAISportPlan", true, AiRoutes::generate);
        route("/ai/getSportPlanResult", false, r -> {
            JsonObject p = store().find("aiPlans", "taskId", r.get("taskId"));
            return p == null ? Reply.fail("计划不存在") : Reply.ok(p);
        });
        route("/ai/selecSportPlanCourseLimit", false, r -> {
            List<JsonObject> days = days(r.get("planId"), null);
            return Reply.ok(Store.array(days.subList(0, Math.min(3, days.size()))));
        });
        route("/ai/updateAiSportPlan", false, AiRoutes::update);
        route("/ai/selectProgressSportPlan", true, r -> {
            for (JsonObject p : store().all("aiPlans")) {
                if (Store.text(p.get("userId")).equals(r.get("userId")) && p.get("planState").getAsInt() == 1) {
                    return Reply.ok(p);
                }
            }
            return Reply.fail("暂无进行中的计划");
        });
        route("/ai/getSportPlanByUser", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : store().all("aiPlans")) {
                if (Store.text(p.get("userId")).equals(r.get("userId")) && p.get("planState").getAsInt() != 0) {
                    out.add(p);
                }
            }
            return Reply.ok(Store.array(out));
        });
        route("/ai/getSportPlanDetail", true, AiRoutes::detail);
        route("/ai/getSportPlanByDate", false, r -> Reply.ok(Store.array(days(r.get("planId"), r.get("selectDate")))));
        route("/ai/finishSportPlanById", false, r -> {
            JsonObject d = store().find("aiPlanDays", "planDetailId", r.get("detailId"));
            if (d == null) {
                return Reply.fail("计划不存在");
            }
            d.addProperty("state", 1);
            JsonObject p = store().find("aiPlans", "planId", Store.text(d.get("planId")));
            p.addProperty("finishDate", p.get("finishDate").getAsInt() + 1);
            return Reply.ok("");
        });
        route("/ai/recordTrainNote", false, r -> {
            JsonObject d = store().find("aiPlanDays", "planDetailId", r.get("detailId"));
            if (d == null) {
                return Reply.fail("计划不存在");
            }
            d.addProperty("notes", r.get("notes"));
            return Reply.ok("");
        });
        route("/ai/postponeAiSportPlan", false, AiRoutes::postpone);

        // rope skipping records (collection skipRecords), newest first
        route("/skip/v2-pass/user/addSkipUser", true, r -> {
            if (!r.has("number") || !r.has("beginTime")) {
                return Reply.fail("跳绳数据不完整");
            }
            return Reply.ok(store().add("skipRecords", Store.fromParams(r.params)));
        });
        route("/skip/v2-pass/user/selectSkipUserList", true, r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : store().all("skipRecords")) {
                if (Store.text(o.get("userId")).equals(r.get("userId"))) {
                    mine.add(0, o);
                }
            }
            return Reply.ok(Store.array(Store.page(mine, r.params)));
        });

        // outdoor runs (collection runs; their points: runPoints, by dataId); these answer code 200
        route("/mq/v2-pass/sport/insert", true, AiRoutes::insertRun);
        route("/mq/v2-pass/sport/list", true, r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : store().all("runs")) {
                if (Store.text(o.get("userId")).equals(r.get("userId"))) {
                    mine.add(o);
                }
            }
            mine.sort((a, b) -> Store.text(b.get("endTime")).compareTo(Store.text(a.get("endTime"))));
            return Reply.of(200, Reply.SUCCESS, "success", Store.array(mine));
        });
        route("/mq/v2-pass/sport/detail-list", true, r -> {
            List<JsonObject> points = new ArrayList<>();
            for (JsonObject o : store().all("runPoints")) {
                if (Store.text(o.get("dataId")).equals(r.get("dataId"))) {
                    points.add(o);
                }
            }
            return Reply.of(200, Reply.SUCCESS, "success", Store.array(points));
        });
    }

    /** Keeps a run (the posted PathRecord) and its points; data is the run's id. */
    private static Reply insertRun(Req r) {
        if (r.json == null || !r.json.isJsonObject()) {
            return Reply.fail("运动数据不完整");
        }
        JsonObject run = r.json.getAsJsonObject().deepCopy();
        JsonArray list = run.has("list") && run.get("list").isJsonArray() ? run.getAsJsonArray("list") : new JsonArray();
        if (list.size() == 0) {
            return Reply.fail("没有记录到路径");
        }
        run.remove("list");
        run.remove("id");
        store().add("runs", run);
        String id = Store.text(run.get("id"));
        for (int i = 0; i < list.size(); i++) {
            JsonObject p = list.get(i).getAsJsonObject().deepCopy();
            p.addProperty("dataId", id);
            store().add("runPoints", p);
        }
        return Reply.of(200, Reply.SUCCESS, "success", id);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static Reply useCount(Req r) {
        int total = 0, day = 0;
        for (JsonObject p : store().all("aiPlans")) {
            if (Store.text(p.get("userId")).equals(r.get("userId"))) {
                total++;
                if (Store.text(p.get("createTime")).startsWith(today())) {
                    day++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalUse", total);
        o.addProperty("dayUse", day);
        o.addProperty("dayNum", DAY_LIMIT);
        o.addProperty("maxNum", TOTAL_LIMIT);
        return Reply.ok(o);
    }

    /** Training days a week for the answered frequency. */
    static int perWeek(String frequency) {
        if (frequency.contains("5次")) {
            return 5;
        }
        if (frequency.contains("3-4")) {
            return 3;
        }
        return 2;
    }

    private static Reply generate(Req r) {
        if (r.json == null || !r.json.isJsonObject() || !r.json.getAsJsonObject().has("fitnessParam")) {
            return Reply.fail("缺少问卷答案");
        }
        JsonObject fitness = r.json.getAsJsonObject().getAsJsonObject("fitnessParam");
        String goal = Store.text(fitness.get("goal"));
        JsonObject template = null;
        for (JsonObject t : store().all("aiPlanTemplates")) {
            String g = Store.text(t.get("goal"));
            if (g.equals(goal) || (template == null && g.isEmpty())) {
                template = t;
            }
        }
        if (template == null) {
            return Reply.fail("暂无适合的计划");
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("userId", Integer.parseInt(r.get("userId")));
        plan.addProperty("planName", Store.text(template.get("planName")));
        plan.addProperty("params", r.json.toString());
        plan.addProperty("state", 2);
        plan.addProperty("planState", 0);
        plan.addProperty("finishDate", 0);
        plan.addProperty("dayType", 0);
        store().add("aiPlans", plan);
        int planId = plan.get("id").getAsInt();
        plan.addProperty("planId", planId);
        plan.addProperty("taskId", "task-" + planId);
        JsonArray courses = template.getAsJsonArray("courses");
        int perWeek = perWeek(Store.text(fitness.get("frequency")));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String start = f.format(c.getTime()), end = start;
        int n = 0;
        for (int day = 0; day < 28; day++) {
            if (day % 7 < perWeek && courses.size() > 0) {
                JsonObject d = courses.get(n % courses.size()).getAsJsonObject().deepCopy();
                d.addProperty("planId", planId);
                d.addProperty("planDate", f.format(c.getTime()));
                d.addProperty("state", 0);
                d.addProperty("notes", "");
                store().add("aiPlanDays", d);
                d.addProperty("planDetailId", d.get("id").getAsInt());
                end = f.format(c.getTime());
                n++;
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        plan.addProperty("startDate", start);
        plan.addProperty("endDate", end);
        plan.addProperty("totalDate", n);
        JsonObject o = new JsonObject();
        o.addProperty("userId", plan.get("userId").getAsInt());
        o.addProperty("taskId", "task-" + planId);
        o.addProperty("params", r.json.toString());
        return Reply.ok(o);
    }

    /** The plan's days (of one date when date is given), in date order; isCanTrain for today's and earlier. */
    private static List<JsonObject> days(String planId, String date) {
        List<JsonObject> out = new ArrayList<>();
        String today = today();
        for (JsonObject d : store().all("aiPlanDays")) {
            if (Store.text(d.get("planId")).equals(planId) && (date == null || date.equals(Store.text(d.get("planDate"))))) {
                d.addProperty("isCanTrain", Store.text(d.get("planDate")).compareTo(today) <= 0);
                out.add(d);
            }
        }
        out.sort((a, b) -> Store.text(a.get("planDate")).compareTo(Store.text(b.get("planDate"))));
        return out;
    }

    /** operatorType 1: take the plan on (the one in progress); any other: end it. */
    private static Reply update(Req r) {
        JsonObject p = store().find("aiPlans", "planId", r.get("planId"));
        if (p == null) {
            return Reply.fail("计划不存在");
        }
        if ("1".equals(r.get("operatorType"))) {
            for (JsonObject o : store().all("aiPlans")) {
                if (Store.text(o.get("userId")).equals(Store.text(p.get("userId"))) && o.get("planState").getAsInt() == 1) {
                    o.addProperty("planState", 2);
                }
            }
            p.addProperty("planState", 1);
        } else {
            p.addProperty("planState", 2);
        }
        return Reply.ok("");
    }

    private static Reply detail(Req r) {
        JsonObject p = store().find("aiPlans", "planId", r.get("planId"));
        if (p == null) {
            return Reply.fail("计划不存在");
        }
        JsonArray dates = new JsonArray();
        String last = null;
        for (JsonObject d : days(r.get("planId"), null)) {
            String date = Store.text(d.get("planDate"));
            if (!date.equals(last)) {
                JsonObject o = new JsonObject();
                o.addProperty("planDate", date);
                o.addProperty("finishState", d.get("state").getAsInt());
                dates.add(o);
                last = date;
            }
        }
        JsonObject o = new JsonObject();
        o.add("planDateList", dates);
        o.add("sportPlanDetail", p);
        o.add("courseMap", Store.array(days(r.get("planId"), today())));
        return Reply.ok(o);
    }

    /** Moves the plan's days from selectDate on by one day. */
    private static Reply postpone(Req r) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject d : days(r.get("planId"), null)) {
            String date = Store.text(d.get("planDate"));
            if (date.compareTo(r.get("selectDate")) >= 0) {
                Calendar c = Calendar.getInstance();
                c.setTime(f.parse(date));
                c.add(Calendar.DAY_OF_MONTH, 1);
                d.addProperty("planDate", f.format(c.getTime()));
            }
        }
        return Reply.ok("");
    }
}
