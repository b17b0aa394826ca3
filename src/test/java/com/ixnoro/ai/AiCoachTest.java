package com.ixnoro.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.aiexercise.HHCAIExercisePlanDetailMainActivity;
import com.ixnoro.module.aiexercise.HHCAIExerciseResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AI coach: the questionnaire from the home screen, the plan the backend makes of the answers, the result. */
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

    /** Taps, on the questionnaire page now shown, each option text and then the page's button. */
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
        page.findViewById(d.top().getResources().getIdentifier(button, "id", d.top().getPackageName())).performClick();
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

    @Test
    public void questionnaireGivesThePlanForTheAnswers() {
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
    }
}
