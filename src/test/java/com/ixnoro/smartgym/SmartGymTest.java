/*
 * Tests the equipment guides and the motion records built from machine runs. It also holds two
 * helpers the other smart-gym suites import: intent builds an intent for any app screen, and run
 * adds a machine-run row to the backend. Each test logs in the sample account and clears its
 * machine runs first, so the totals asserted are sums of the runs the test adds. The guide test
 * seeds nothing and relies on guide entries already present in the sample data.
 */
package com.ixnoro.smartgym;

import static com.ixnoro.mine.MineJobsTest.inWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.ApparatusGuideActivity;
import com.ixnoro.module.GuideDetailActivity;
import com.ixnoro.module.MotionRecordsActivity;
import com.ixnoro.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Smart gym: equipment guides and the motion records from the machines' runs, after logging in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartGymTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "smartgym");
        BackendServer.store().delete("machineRuns", "user_id", SPUtils.getUserId()); // the runs counted are the test's own, not the sample account's
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The intent of one of the app's screens (also used by SmartGymMachinesTest). */
    static Intent intent(Class<?> screen) {
        // An explicit intent on the application context, with no extras.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void readAnEquipmentGuide() {
        d.start(intent(ApparatusGuideActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("智能跑步机"));
        // Opens a guide entry by its shown text; the detail must show that machine's instructions.
        d.tap("智能划船机");
        assertTrue("guide detail, got " + d.top(), d.top() instanceof GuideDetailActivity);
        assertTrue(d.texts().toString(), d.texts().contains("腿部发力后拉手柄"));
    }

    /** The exercise records page and the motion records it opens: the same strength calories; the week shows this week's runs from the machines, the week before the older one. */
    @Test
    public void motionRecordsOfTheWeek() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Exactly seven days earlier (7 × 86,400,000 ms = 604,800,000 ms), so it falls in the
        // previous calendar week whatever weekday today is.
        String lastWeek = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 7 * 86400000L));
        run(SPUtils.getUserId(), "演示用户", today, 120, 1.5);
        // A run with zero distance; the strength calories expected below, 90, are this run's
        // alone.
        run(SPUtils.getUserId(), "演示用户", today, 90, 0);
        run(SPUtils.getUserId(), "演示用户", lastWeek, 333, 3.0);
        d.tap("我的");
        d.tap("rl_my_total_sports"); // the exercise records page: its strength calories open the motion records
        assertEquals("90", ((TextView) d.top().findViewById(R.id.tv_powermachine_expend)).getText().toString());
        d.tap("rl_powermachine_expend");
        assertTrue("motion records, got " + d.top(), d.top() instanceof MotionRecordsActivity);
        assertEquals("the same strength calories", "90", ((TextView) d.top().findViewById(R.id.tv_power)).getText().toString());
        assertTrue("the week's figures are inside the window", inWindow(d.find("mTvConsumeKll")) && inWindow(d.find("tv_num")));
        // The week's calories: today's two runs, 120 + 90 = 210.
        assertEquals("210", ((TextView) d.top().findViewById(R.id.mTvConsumeKll)).getText().toString());
        // 543 is 120 + 90 + 333, so this figure also counts last week's run.
        assertEquals("543", ((TextView) d.top().findViewById(R.id.tv_num)).getText().toString());
        d.tap("iv_last_week");
        // The previous week shows only the 333 run.
        assertEquals("333", ((TextView) d.top().findViewById(R.id.mTvConsumeKll)).getText().toString());
    }

    /** A run as a machine reports it to the backend (also used by SmartGymMachinesTest). */
    public static void run(String userId, String nick, String date, int calorie, double dis) {
        // Defaults the run time to 10.0 for callers that do not check speed or duration.
        run(userId, nick, date, calorie, dis, 10.0);
    }

    /** The same with the run's time (also used by SmartGymDevicesTest). */
    static void run(String userId, String nick, String date, int calorie, double dis, Number time) {
        // time is a Number, so callers may pass an int or a double; the avatar is always an empty
        // string.
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("nickname", nick);
        o.addProperty("avatar", "");
        o.addProperty("date", date);
        o.addProperty("calorie", calorie);
        o.addProperty("run_dis", dis);
        o.addProperty("run_time", time);
        BackendServer.store().add("machineRuns", o);
    }
}
