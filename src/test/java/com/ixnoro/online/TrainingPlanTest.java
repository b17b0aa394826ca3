/*
 * Adds a regular training plan from a course, finds it on its day in the plan calendar, trains the
 * course through to its result, then gives the plan up. The calendar is a drawn MonthView with no
 * child view per day, so tapDay works out a cell's centre from the adapter's day list and the
 * view's size, then sends a touch there. plansOn filters the store's sportPlans by date string.
 * The single test's steps must run in order: the plan must exist before the calendar shows it, and
 * the workout must end before the day shows 已完成.
 */
package com.ixnoro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.ixnoro.adapter.AddExercisePlanAdapter;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.entity.DayBean;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.AddTrainingPlanActivity;
import com.ixnoro.module.LookTrainingPlanActivity;
import com.ixnoro.module.OnlineFitnessCourseDetailActivity;
import com.ixnoro.widget.MonthView;
import java.time.LocalDate;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Training plans: a regular plan added from a course, seen on its day in the sport calendar (done once trained), then given up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrainingPlanTest {
    /**
     * Driver from LoggedIn.start; d.top() is the activity in front.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "online-plan");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private List<JsonObject> plansOn(String date) {
        // Only plan records that carry a date are kept, compared as the yyyy-MM-dd string that
        // LocalDate.toString gives.
        return BackendServer.store().all("sportPlans").stream()
                .filter(p -> p.has("date") && date.equals(p.get("date").getAsString()))
                .collect(java.util.stream.Collectors.toList());
    }

    /** Taps the day's cell in the first month of the calendar, as a finger would. */
    private void tapDay(int dayOfMonth) {
        RecyclerView rv = d.top().findViewById(com.ixnoro.R.id.rv_look_exercise_plan);
        // Days of the first month in the adapter's data, in grid order; index becomes the wanted
        // day's cell position.
        List<DayBean> days = ((AddExercisePlanAdapter) rv.getAdapter()).getData().get(0).getDayList();
        int index = 0;
        while (days.get(index).getDay() != dayOfMonth) index++;
        MonthView mv = rv.getChildAt(0).findViewById(com.ixnoro.R.id.mv_item_add_exercise_plan);
        // The month is drawn once onto an off-screen bitmap of its own size before any touch is
        // sent.
        mv.draw(new Canvas(Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888)));
        // Week rows rounded up, plus one header row: 30 days give (30 + 6) / 7 = 5 week rows, 6
        // rows in all.
        int rows = (days.size() + 6) / 7 + 1;
        // Cell height is the view height less 5 dp (10 px at xhdpi, where density is 2), split
        // over the rows.
        float cell = (mv.getHeight() - 5 * mv.getResources().getDisplayMetrics().density) / rows;
        // Centre of column index % 7: index 9 gives column 2, so x is 2.5/7 of the width.
        float x = (index % 7 + 0.5f) * mv.getWidth() / 7f;
        // Centre of the week row, one row down past the header: index 9 gives row 1, so y is 2.5
        // cells.
        float y = (index / 7 + 1.5f) * cell;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap; the final 0 is the meta state.
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the day's plans time to load after the tap.
        d.settle(1500);
    }

    @Test
    public void addRegularPlan_seeItOnTheDay_thenGiveItUp() {
        // The expected plans depend on the real current date: from today to the end of this month.
        LocalDate today = LocalDate.now();
        d.start(new Intent(RuntimeEnvironment.getApplication(), OnlineFitnessCourseDetailActivity.class).putExtra("course_id", "5102"));
        d.tap("tv_online_fitness_course_addToPlan");
        assertTrue(d.top() instanceof AddTrainingPlanActivity);
        assertTrue(d.texts().toString(), d.texts().containsAll(java.util.Arrays.asList("加入运动计划", "规律训练", "保存")));
        d.tap("规律训练");
        assertFalse("no weekday picked: nothing to save", d.find("tv_save").isEnabled());
        // All seven weekdays are chosen, so a plan falls on every remaining day.
        for (String weekday : new String[] {"一", "二", "三", "四", "五", "六", "日"}) d.tap(weekday);
        d.tap("tv_save");
        // tv_save closes the weekday choice; this tap then saves the plan itself.
        d.tap("tv_add_exercise_plan_save");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // On the 20th of a 30-day month this expects 30 − 20 + 1 = 11 plans, today included.
        assertEquals("every day from today to the month's end", today.lengthOfMonth() - today.getDayOfMonth() + 1,
                BackendServer.store().all("sportPlans").stream().filter(p -> p.has("date")).count());
        assertEquals(1, plansOn(today.toString()).size());

        d.start(new Intent(RuntimeEnvironment.getApplication(), LookTrainingPlanActivity.class));
        tapDay(today.getDayOfMonth());
        // The day's title shows the date with slashes instead of dashes.
        assertTrue(d.texts().contains(today.toString().replace("-", "/") + "训练计划"));
        assertTrue("the course planned that day", d.texts().contains("腹肌撕裂者"));
        assertTrue(d.texts().toString(), d.texts().contains("未开始"));

        // the course trained to its end today: the day's plan says so
        d.start(new Intent(RuntimeEnvironment.getApplication(), OnlineFitnessCourseDetailActivity.class).putExtra("course_id", "5102"));
        d.tap("tv_online_fitness_course_start");
        d.tap("继续下载");
        // Leaves time for the download and the workout to run to the result screen.
        d.settle(4000);
        assertTrue("the workout's result, got " + d.top(), d.top() instanceof com.ixnoro.module.TrainingCompleteActivity);
        d.start(new Intent(RuntimeEnvironment.getApplication(), LookTrainingPlanActivity.class));
        tapDay(today.getDayOfMonth());
        assertTrue(d.texts().toString(), d.texts().contains("已完成"));
        assertFalse(d.texts().contains("未开始"));
        d.tap("放弃训练");
        d.tap("tv_ensure");
        assertEquals("放弃成功", ShadowToast.getTextOfLatestToast());
        // Giving the plan up removes today's plan from the store.
        assertEquals(0, plansOn(today.toString()).size());
    }
}
