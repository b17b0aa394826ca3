package com.ixnoro.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.module.AppointCourseActivity;
import com.ixnoro.module.CoachDetailActivity;
import com.ixnoro.module.CourseRecordActivity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.module.MyCourseActivity;
import com.ixnoro.module.PersonalCoachListActivity;
import com.ixnoro.module.home.mini.MiniActivity;
import com.ixnoro.utils.SPUtils;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Book a private coach: a store's coaches, one coach, my bought course, a date and a time slot,
 * the booking in the course record, and cancelling it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmallGroupTimetableTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        LaunchRun.useBackend("stubs/backend/sample-data.json");
        SPUtils.put("is_first_show_protocol", false);
        SPUtils.setNotFirstGuide();
        d = new AppDriver(new File("target/test-shots/courses"));
        d.launch();
        assertTrue("login screen after the splash, got " + d.top(), d.top() instanceof LoginActivity);
        d.tap("tv_login_switchToPassword");
        d.tap("iv_login_privateLegacy");
        d.type("et_login_byPwdPhone", "13800000000");
        d.type("et_login_password", "123456");
        d.tap("btn_login_login");
        assertTrue(SPUtils.isLogin());
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }

    private JsonObject purchase() {
        return BackendServer.store().find("coursePurchases", "orderId", "O4101");
    }

    /** The small-group timetable shows today's classes of the stores. */
    @Test
    public void smallGroupTimetableOfToday() {
        d.start(new Intent(RuntimeEnvironment.getApplication(), MiniActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("小班普拉提"));
    }
}
