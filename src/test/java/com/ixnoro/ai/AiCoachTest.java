package com.ixnoro.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixnoro.R;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.server.IExerciseApi;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.module.GuideActivity;
import com.ixnoro.module.MainActivity;
import com.ixnoro.module.SplashAdvActivity;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.aiexercise.HHCAIExercisePlanDetailMainActivity;
import com.ixnoro.module.aiexercise.HHCAIExercisePlanListActivity;
import com.ixnoro.module.aiexercise.HHCAIExerciseResultActivity;
import com.ixnoro.module.aiexercise.HHCAIExerciseStepActivity;
import com.ixnoro.module.aiexercise.HHCCoachAIActivity;
import com.ixnoro.utils.SPUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * AI coach: the home AI card (shown unless the user's record disables the coach), the questionnaire from it,
 * the plan the backend makes of the answers, the result, taking it on and regenerating it; a question asked
 * and answered from the plan; the coach screen's request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AiCoachTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "ai");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Taps, on the questionnaire page now shown, each option text and then the page's button by a touch where
     * it is drawn (it has a size and a word; a button that the page doesn't bind lets the touch through).
     */
    private void answer(String button, String... options) {
        ViewPager2 pager = d.top().findViewById(R.id.viewPager_ai_exercise);
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        View page = rv.getLayoutManager().findViewByPosition(pager.getCurrentItem());
        for (String option : options) {
            View v = withText(page, option);
            if (v == null) throw new AssertionError("no option " + option + " on page " + pager.getCurrentItem());
            while (!v.isClickable()) v = (View) v.getParent();
            v.performClick();
            d.settle(200);
        }
        TextView b = page.findViewById(d.top().getResources().getIdentifier(button, "id", d.top().getPackageName()));
        assertTrue(button + " has a size and a word", b.isShown() && b.getWidth() > 0 && b.getHeight() > 0 && b.getText().length() > 0);
        int[] at = new int[2];
        b.getLocationInWindow(at);
        float x = at[0] + b.getWidth() / 2f, y = at[1] + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = d.top().getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        d.settle(600);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The home AI card offers to customise a plan, the questionnaire makes it, and once taken on the card shows it. */
    @Test
    public void questionnaireGivesThePlanForTheAnswers_theHomeCardShowsIt() {
        assertTrue("fitness data shown", AppDriver.inWindow(d.find("ll_home_fitness_data")));
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("评估身体现状,来定制你的专属健身计划吧", "去定制")));
        d.tap("tv_home_exercise_plan");
        d.tap("tv_start");
        answer("btnConfirm");                     // gender (preset from the profile)
        answer("btnNext");                        // height
        answer("btnNext");                        // weight
        answer("btnNext");                        // age
        answer("btnNext", "减脂塑形");             // goal
        answer("btnNext", "腹部");                 // target area
        answer("btnConfirm", "规律入门");          // 1-2 times a week
        answer("btnConfirm", "30分钟左右");        // duration
        answer("btnFinish", "徒手/小器械训练");     // training type
        answer("btnFinish", "智能跑步机");          // equipment
        answer("btnNext", "以上都没有，我的身体状况良好");
        d.settle(2000);
        assertTrue("result page, got " + d.top(), d.top() instanceof HHCAIExerciseResultActivity);
        assertEquals("四周燃脂塑形计划", ((TextView) d.top().findViewById(R.id.tv_ai_result_nick)).getText().toString());
        assertTrue(d.texts().toString(), d.texts().contains("燃脂HIIT入门"));
        d.tap("tv_add_ai_plan");                 // take the plan on

        d.tap("tv_ensure");
        assertTrue("plan detail, got " + d.top(), d.top() instanceof HHCAIExercisePlanDetailMainActivity);
        assertTrue(d.texts().toString(), d.texts().contains("四周燃脂塑形计划"));
        assertTrue(d.texts().toString(), d.texts().contains("燃脂HIIT入门")); // today's training of the plan
        d.tap("训练笔记");                        // its note: each feeling inside the window, chosen by a touch
        for (String feel : Arrays.asList("很轻松", "轻松", "适中", "有些累", "很累")) {
            assertTrue(feel + " inside the window", AppDriver.inWindow(d.find(feel)));
            d.touch(feel, "0.5", "0.5");
            assertTrue(feel + " chosen", d.find(feel).isSelected());
        }
        d.back();
        String tomorrow = new java.text.SimpleDateFormat("MM/dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        assertTrue("the day tabs show their dates, got " + d.texts(), d.texts().contains(tomorrow));
        d.tap(tomorrow);                         // another day of the plan, picked by its tab
        com.google.android.material.tabs.TabLayout tabs = d.top().findViewById(R.id.tab_plan_order);
        assertEquals(tomorrow, ((TextView) tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView()
                .findViewById(R.id.tv_plan_detail_tab_item_title)).getText().toString());
        java.util.Date rest = new java.util.Date(System.currentTimeMillis() + 2 * 86400000L);
        d.tap(new java.text.SimpleDateFormat("MM/dd").format(rest)); // a rest day (two training days a week): its title and message
        String restTitle = "第3天 " + new java.text.SimpleDateFormat("MM月dd日").format(rest);
        assertTrue(d.texts().toString(), d.texts().contains("今天是休息日,喵~") && d.texts().stream().anyMatch(t -> t.startsWith(restTitle)));
        d.back();                                // home: the card shows the plan taken on, 去查看 opens it
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("四周燃脂塑形计划", "去查看")));
        d.tap("tv_home_exercise_plan");
        assertTrue("plan detail, got " + d.top(), d.top() instanceof HHCAIExercisePlanDetailMainActivity);

        d.tap("tv_default_toolbar_right");       // 设置 -> 重新生成计划 -> 确定: the plan ends, the questionnaire opens
        d.tap("重新生成计划");
        d.tap("tv_ensure");
        d.settle(1500);
        assertTrue("questionnaire, got " + d.top(), d.top() instanceof HHCAIExerciseStepActivity);
        assertNull("no plan in progress", api().selectProgressSportPlan(SPUtils.getUserId()).blockingFirst().getData());
    }

    /** The questionnaire made again by the system (a rotation) on its height page: that page comes back with the height wheel. */
    @Test
    public void questionnaireMadeAgainOnTheHeightPage_showsTheHeightWheel() {
        d.tap("tv_home_exercise_plan");
        d.tap("tv_start");
        answer("btnConfirm");                     // gender
        com.ixnoro.membership.MembershipTest.madeAgain(d);
        ViewPager2 pager = d.top().findViewById(R.id.viewPager_ai_exercise);
        View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
        com.contrarywind.view.WheelView wheel = page.findViewById(R.id.picker_fragment_exercise);
        String shown = wheel.getAdapter().getItem(wheel.getCurrentItem()).toString();
        assertTrue(shown, shown.endsWith("cm"));
    }

    private static IExerciseApi api() {
        return RetrofitService.getAPIService(IExerciseApi.class);
    }

    /** A plan as the questionnaire would make it (through the app's own client), taken on. */
    private static void planInProgress() {
        String userId = SPUtils.getUserId();
        String body = "{\"userId\":\"" + userId + "\",\"fitnessParam\":{\"goal\":\"减脂塑形\",\"frequency\":\"规律入门(1-2次/周)\"}}";
        String taskId = api().generateAISportPlan(RequestBody.create(MediaType.parse("application/json"), body)).blockingFirst().getData().getTaskId();
        int planId = api().getSportPlanResult(taskId, userId).blockingFirst().getData().getPlanId();
        api().updateAiSportPlan("1", String.valueOf(planId), userId).blockingFirst();
    }

    @Test
    public void questionIsAnsweredFromThePlanInProgress() {
        d.tap("tv_home_exercise_ask");
        d.tap("订专属健身计划");                 // no plan in progress: the questionnaire
        assertTrue("questionnaire, got " + d.top(), d.top() instanceof HHCAIExerciseStepActivity);
        d.back();
        planInProgress();
        d.tap("订专属健身计划");                 // a plan in progress: its detail
        assertTrue("plan detail, got " + d.top(), d.top() instanceof HHCAIExercisePlanDetailMainActivity);
        assertTrue(d.texts().toString(), d.texts().contains("四周燃脂塑形计划"));
        d.back();

        d.tap("tv_send");                        // an empty question is refused; the next one still goes
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        d.type("et_question_input", "今天练什么？");
        d.tap("tv_send");
        d.settle(1000);
        RecyclerView chat = d.top().findViewById(R.id.rv_chat);
        WebView answer = chat.getChildAt(1).findViewById(R.id.webview_ai_answer);
        String html = shadowOf(answer).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("四周燃脂塑形计划") && html.contains("燃脂HIIT入门"));
        d.type("et_question_input", "我的运动记录");
        d.tap("tv_send");
        d.settle(1000);
        html = shadowOf((WebView) chat.getChildAt(3).findViewById(R.id.webview_ai_answer)).getLastLoadDataWithBaseURL().data;
        assertTrue("the records the exercise tab sums, got " + html, html.contains("共消耗200千卡"));
    }

    /** A plan that has ended (已结束) shows in the plan list from its start date to its end date. */
    @Test
    public void endedPlanInThePlanList_showsItsStartToItsEnd() {
        planInProgress();
        com.google.gson.JsonObject plan = BackendServer.store().all("aiPlans").get(0);
        api().updateAiSportPlan("3", plan.get("planId").getAsString(), SPUtils.getUserId()).blockingFirst();
        d.start(new Intent(d.top(), HHCAIExercisePlanListActivity.class));
        String range = plan.get("startDate").getAsString().replace("-", ".") + "~" + plan.get("endDate").getAsString().replace("-", ".");
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("已结束", range)));
    }

    /** A user whose record disables the AI coach (aiDisabled 1) gets flag 0: home hides its AI blocks on the next start. */
    @Test
    public void homeHidesTheAiBlocksForAUserWithTheCoachDisabled() {
        assertTrue("AI card shown", AppDriver.inWindow(d.find("ll_home_plan")));
        BackendServer.store().find("users", "user_id", SPUtils.getUserId()).addProperty("aiDisabled", 1);
        d.restart();                             // a second start: the advert, the guide once, then home
        for (int i = 0; i < 20 && !(d.top() instanceof MainActivity); i++) {
            if (d.top() instanceof SplashAdvActivity) d.tap("tv_splash_skip");
            if (d.top() instanceof GuideActivity) {
                for (int page = 0; page < 4; page++) d.swipe("");
                d.tap("bm_guide_next");
            }
            d.settle(500);
        }
        assertTrue("home, got " + d.top(), d.top() instanceof MainActivity);
        assertFalse("AI card hidden", d.find("ll_home_plan").isShown());
        assertFalse("fitness data hidden", d.find("ll_home_fitness_data").isShown());
        assertFalse(d.texts().toString(), d.texts().contains("去定制"));
    }

    /** The coach screen sends no frequency: the plan is made all the same (no HTTP 500). */
    @Test
    public void coachScreenWithoutFrequencyGetsAPlan() {
        d.start(new Intent(d.top(), HHCCoachAIActivity.class).putExtra("ai_exercise_model", "{\"goal\":\"增肌增力\"}"));
        d.tap("tv_aicoach_next");
        d.settle(1000);
        assertEquals("成功为您生成健身计划", ShadowToast.getTextOfLatestToast());
    }
}
