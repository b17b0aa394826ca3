/*
 * Runs the older exercise screens and the older home tab in Robolectric against a local backend
 * started from the sample data file. setUp starts and logs in the app, then deletes the account's
 * machine runs so each test counts only the runs it adds; tearDown stops the backend. Tests seed
 * machine runs, gym records and smart gym runs, open the screens through the mine tab or by
 * intent, and check figures read from TextViews by id. The session helper and SmartGymTest.run add
 * runs with different fields, and the two week-figure screens are checked against the same
 * expected values.
 */
package com.ixnoro.mine;

import static com.ixnoro.mine.MineJobsTest.inWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.fragments.HomeFragment;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.module.HHCExerciseDataActivity;
import com.ixnoro.module.HHCOldExerciseActivity;
import com.ixnoro.module.MachineAppointmentActivity;
import com.ixnoro.module.OldExerciseActivity;
import com.ixnoro.smartgym.SmartGymTest;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The older exercise pages (store visits with their notes, the week's running figures) and the older home tab's coaches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OlderScreensTest {
    /**
     * Driver for the logged-in app, set by setUp before each test.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "older-screens");
        BackendServer.store().delete("machineRuns", "user_id", SPUtils.getUserId()); // the runs counted are the test's own, not the sample account's
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Reads the text of the view with this id on the top activity. It throws if the view is absent
     * or is not a TextView.
     */
    private String text(int id) {
        return ((TextView) d.top().findViewById(id)).getText().toString();
    }

    /**
     * Mine tab -> exercise records -> the newest visit's detail: its note, the machine sessions of
     * that visit only; the note changed there is kept and shown when the visit is opened again.
     */
    @Test
    public void noteOnAStoreVisit() {
        // Two sessions fall on the same day, one with no distance and one of 2.5. The detail then
        // shows no run and one strength row, so only the visit's own sessions are listed.
        session("2026-12-05 07:20:00", 0);
        session("2026-12-05 09:00:00", 2.5);
        d.tap("我的");
        d.tap("rl_my_total_sports");
        assertTrue("record list, got " + d.top(), d.top() instanceof HHCOldExerciseActivity);
        d.tap("tv_exercise_change");
        assertTrue("visit detail, got " + d.top(), d.top() instanceof HHCExerciseDataActivity);
        // The note shown first comes from the newest visit's record in the sample data.
        assertEquals("晨跑 5 公里", text(R.id.et_content));
        assertTrue(d.texts().toString(), d.texts().contains("暂无跑步记录"));
        assertEquals(1, ((RecyclerView) d.top().findViewById(R.id.rv_exercise_strength_data)).getChildCount());
        d.type("et_content", "深蹲 5 组");
        d.tap("保存");
        assertTrue("back on the list, got " + d.top(), d.top() instanceof HHCOldExerciseActivity);
        // Gym record 7002 holds the saved note, so that record is the newest visit opened above.
        assertEquals("深蹲 5 组", BackendServer.store().find("gymRecords", "id", "7002").get("content").getAsString());
        d.tap("tv_exercise_change");
        // When the visit opens again, the note field must sit inside the window and show the saved
        // text.
        assertTrue(inWindow(d.find("et_content")));
        assertEquals("深蹲 5 组", text(R.id.et_content));
    }

    /** A strength (no distance) or run session of the user on a machine at that time. */
    private static void session(String at, double dis) {
        // date is the first ten characters of at, its yyyy-MM-dd day part; a dis of 0 makes a
        // session with no distance.
        JsonObject o = new JsonObject();
        o.addProperty("user_id", SPUtils.getUserId());
        o.addProperty("date", at.substring(0, 10));
        o.addProperty("createTime", at);
        o.addProperty("calorie", 30);
        o.addProperty("run_dis", dis);
        o.addProperty("run_time", 600);
        o.addProperty("weight", "20");
        o.addProperty("times", 12);
        BackendServer.store().add("machineRuns", o);
    }

    /** The older exercise page: the week's distance and calories of the user, the place by distance among this week's runners, the latest body test's date; the records page's 跑步机预约 opens machine booking. */
    @Test
    public void weekRunningFigures() {
        // Both dates use the same format; lastWeek is seven days back, which always lands in the
        // previous week whatever day the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String lastWeek = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 7 * 86400000L));
        // Today the user has 2.5 distance and 120 + 40 = 160 calories, and the last-week run adds
        // nothing. This week 2001's 6 beats 2.5 and 2002 ran only last week, so the user's place
        // is 2.
        SmartGymTest.run(SPUtils.getUserId(), "演示用户", today, 120, 2.5);
        SmartGymTest.run(SPUtils.getUserId(), "演示用户", today, 40, 0);
        SmartGymTest.run(SPUtils.getUserId(), "演示用户", lastWeek, 500, 20);
        SmartGymTest.run("2001", "跑步的阿杰", today, 300, 6);
        SmartGymTest.run("2002", "晨跑", lastWeek, 900, 42);
        d.start(new Intent(RuntimeEnvironment.getApplication(), OldExerciseActivity.class));
        assertTrue(inWindow(d.find("tv_run_rank")));
        assertEquals("2.5", text(R.id.tv_run_distance));
        assertEquals("160", text(R.id.tv_week_expend));
        assertEquals("2", text(R.id.tv_run_rank));
        assertEquals("体测时间：2024-05-01", text(R.id.tv_physical_fitness_test_date));
        d.back();
        for (int i = 0; i < 4; i++) { // more store visits than the window holds
            // Copies of visit 7001 with ids 7100 to 7103 make the list longer, so the window check
            // below shows that the figures and the booking button stay visible.
            JsonObject v = BackendServer.store().find("gymRecords", "id", "7001").deepCopy();
            v.addProperty("id", 7100 + i);
            BackendServer.store().add("gymRecords", v);
        }
        d.tap("我的");
        d.tap("rl_my_total_sports"); // the exercise records page: the same figures and body test
        assertTrue("record list, got " + d.top(), d.top() instanceof HHCOldExerciseActivity);
        assertEquals("2.5", text(R.id.tv_run_distance));
        assertEquals("160", text(R.id.tv_week_expend));
        assertEquals("2", text(R.id.tv_run_rank));
        assertEquals("体测时间：2024-05-01", text(R.id.tv_physical_fitness_test_date));
        assertTrue("the figures and 跑步机预约 inside the window", inWindow(d.find("tv_run_rank")) && inWindow(d.find("tv_run_machine_subscribe")));
        d.tap("tv_run_machine_subscribe");
        assertTrue("machine booking, got " + d.top(), d.top() instanceof MachineAppointmentActivity);
    }

    /** The older home tab in the main screen's tab slot: the coaches of the store it shows, none of another store's. */
    @Test
    public void coachesOfTheShownStore() {
        // location allowed before (asking while the tab is being added is not possible)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity main = (FragmentActivity) d.top();
        // commitNow swaps the older home fragment into the tab slot synchronously. Settling 2000
        // ms lets the store and coach data load before the texts are read.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container_fl, HomeFragment.newInstance()).commitNow();
        d.settle(2000);
        d.report("older-home");
        assertTrue(d.texts().toString(), d.texts().contains("陈教练"));
        // Only the shown store's coach appears; coaches of other stores are absent.
        assertTrue(d.texts().toString(), !d.texts().contains("李教练") && !d.texts().contains("赵教练"));
    }
}
