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
 * aiPlanDays. Questions (/ai/ask) are answered from the question's words and the user's data: the
 * plan in progress, the questionnaire answers of the newest plan, machineRuns. The coach is on
 * for a user (selectDisableAiByUser flag 1) unless the user's record has aiDisabled 1.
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
                    p.addProperty("dayType", days(Store.text(p.get("planId")), today()).isEmpty() ? 0 : 1); // 1: a training day
                    return Reply.ok(p);
                }
            }
            return Reply.ok(null); // no plan in progress: success with no data (the app then offers to make one)
        });
        route("/ai/ask", true, AiRoutes::ask);
        route("/pub/methods/selectDisableAiByUser", true, r -> { // flag 1: the AI coach is on, unless the user's aiDisabled is 1
            JsonObject u = store().find("users", "user_id", r.get("userId"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("flag", "1".equals(Store.text(u.get("aiDisabled"))) ? 0 : 1);
            return Reply.ok(o);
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
        if (frequency == null) { // not asked (the coach screen sends none): the fewest days
            return 2;
        }
        if (frequency.contains("5次")) {
            return 5;
        }
        if (frequency.contains("3-4")) {
            return 3;
        }
        return 2;
    }

    /** The first number in an answer such as "170cm", "65kg", "28岁"; 0 when there is none. */
    static double number(String answer) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(answer == null ? "" : answer);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    /**
     * Answers a question from its words and the user's data: a diet (食谱, 饮食, 吃, 热量) as the day's
     * energy (Mifflin-St Jeor from the questionnaire's sex, age, height, weight, times 1.375, 300 kcal
     * less to lose fat, more to gain muscle) split over three meals with 1.6 g protein a kg; the weight
     * (体重, BMI, 胖, 瘦) as BMI; the exercise records (记录, 消耗, 运动量) as their sum; anything else, and a
     * plan (计划, 训练), as the plan in progress and today's or the next training. sessionId: the one
     * asked with, else a new one.
     */
    private static Reply ask(Req r) {
        String q = r.get("query").trim();
        if (q.isEmpty()) {
            return Reply.fail("请输入问题");
        }
        String userId = r.get("userId");
        JsonObject plan = null, answers = new JsonObject();
        for (JsonObject p : store().all("aiPlans")) {
            if (Store.text(p.get("userId")).equals(userId)) {
                answers = com.google.gson.JsonParser.parseString(Store.text(p.get("params"))).getAsJsonObject().getAsJsonObject("fitnessParam");
                if (p.get("planState").getAsInt() == 1) {
                    plan = p;
                }
            }
        }
        double height = number(Store.text(answers.get("height"))), weight = number(Store.text(answers.get("weight")));
        double age = number(Store.text(answers.get("age")));
        String goal = String.valueOf(Store.text(answers.get("goal")));
        StringBuilder a = new StringBuilder();
        if (q.matches(".*(食谱|饮食|吃|热量).*")) {
            if (height == 0 || weight == 0 || age == 0) {
                a.append("我还不知道你的身高、体重和年龄，先定制一份健身计划（问卷里会问到），我就能按你的数据算出每天的热量和三餐。");
            } else {
                double bmr = 10 * weight + 6.25 * height - 5 * age + ("女".equals(Store.text(answers.get("sex"))) ? -161 : 5);
                long kcal = Math.round(bmr * 1.375 + (goal.contains("减脂") ? -300 : goal.contains("增肌") ? 300 : 0));
                a.append(String.format("按你%.0fcm、%.0fkg、%.0f岁%s，每天约%d千卡，蛋白质约%.0f克。早餐约%d千卡，午餐约%d千卡，晚餐约%d千卡；蛋白质每餐分开吃，多蔬菜，少油少糖。",
                        height, weight, age, goal.isEmpty() || "null".equals(goal) ? "" : "、目标" + goal, kcal, weight * 1.6,
                        Math.round(kcal * 0.3), Math.round(kcal * 0.4), Math.round(kcal * 0.3)));
            }
        } else if (q.matches("(?i).*(体重|bmi|胖|瘦).*")) {
            if (height == 0 || weight == 0) {
                a.append("我还不知道你的身高和体重，先定制一份健身计划（问卷里会问到）吧。");
            } else {
                double bmi = weight / (height / 100 * height / 100);
                a.append(String.format("你的BMI是%.1f（%.0fcm、%.0fkg），%s。", bmi, height, weight,
                        bmi < 18.5 ? "偏瘦，可以多练力量、吃够蛋白质" : bmi < 24 ? "在正常范围，保持规律训练" : "偏高，有氧加力量、控制热量会有帮助"));
            }
        } else if (q.matches(".*(记录|消耗|运动量).*")) {
            int n = 0, calorie = 0;
            for (JsonObject m : MainTabsRoutes.ofUser("machineRuns", "user_id", userId)) {
                n++;
                calorie += m.has("calorie") ? m.get("calorie").getAsInt() : 0;
            }
            a.append(n == 0 ? "你还没有运动记录，可以在「补充运动记录」里添加。" : "你有" + n + "条运动记录，共消耗" + calorie + "千卡。");
        } else if (plan == null) {
            a.append("你现在没有进行中的计划。说说你的目标，或点「订专属健身计划」，我按你的情况定制一份。");
        } else {
            a.append("你正在进行「").append(Store.text(plan.get("planName"))).append("」，已完成").append(plan.get("finishDate").getAsInt())
                    .append("/").append(plan.get("totalDate").getAsInt()).append("天。");
            String today = today(), next = null;
            StringBuilder todays = new StringBuilder();
            for (JsonObject d : days(Store.text(plan.get("planId")), null)) {
                String date = Store.text(d.get("planDate"));
                if (date.equals(today)) {
                    todays.append(todays.length() == 0 ? "" : "、").append(Store.text(d.get("courseName")));
                } else if (next == null && date.compareTo(today) > 0) {
                    next = date + "的" + Store.text(d.get("courseName"));
                }
            }
            a.append(todays.length() > 0 ? "今天练" + todays + "。" : "今天休息" + (next == null ? "。" : "，下次训练是" + next + "。"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("text", a.toString());
        o.addProperty("sessionId", r.get("sessionId").isEmpty() ? "ai-" + userId + "-" + System.nanoTime() : r.get("sessionId"));
        return Reply.ok(o);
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

    /** operatorType 1: take the plan on (the one in progress is ended); any other: end it (planState 3, 已结束; 2 is 已完成). */
    private static Reply update(Req r) {
        JsonObject p = store().find("aiPlans", "planId", r.get("planId"));
        if (p == null) {
            return Reply.fail("计划不存在");
        }
        if ("1".equals(r.get("operatorType"))) {
            for (JsonObject o : store().all("aiPlans")) {
                if (Store.text(o.get("userId")).equals(Store.text(p.get("userId"))) && o.get("planState").getAsInt() == 1) {
                    o.addProperty("planState", 3);
                }
            }
            p.addProperty("planState", 1);
        } else {
            p.addProperty("planState", 3);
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
