/*
 * Opens the small-group timetable screen directly from a bare Intent and checks that a class from
 * the sample backend data is listed. The same logged-in start and backend stop as the other course
 * tests run around the single test.
 */
package com.ixnoro.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.AppointCourseActivity;
import com.ixnoro.module.CoachDetailActivity;
import com.ixnoro.module.CourseRecordActivity;
import com.ixnoro.module.MyCourseActivity;
import com.ixnoro.module.PersonalCoachListActivity;
import com.ixnoro.module.home.mini.MiniActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The small-group timetable: today's classes of the stores. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmallGroupTimetableTest {
    /**
     * Driver returned by the logged-in start; it reads texts from the top activity.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "courses");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The small-group timetable shows today's classes of the stores. */
    @Test
    public void smallGroupTimetableOfToday() {
        // No extras are given; the class name expected below must be in the sample data the screen
        // loads.
        d.start(new Intent(RuntimeEnvironment.getApplication(), MiniActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("小班普拉提"));
    }
}
