/*
 * A Robolectric walk through booking a private coach against the sample backend data, logged in by
 * LoggedIn.start and with the backend stopped after the test. It starts on the home screen, checks
 * the store's phone sheet and a coach's intro, then goes from the store's coach list to one coach,
 * to my bought courses and to the booking screen, and books a slot for tomorrow. The booking is
 * checked on screen and in the store: the purchase's surplusClass drops by one and a courseRecords
 * row is added. Cancelling sets that row's operatorFlag to 2 and gives the lesson back.
 */
package com.ixnoro.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixnoro.launch.AppDriver.inWindow;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.AppointCourseActivity;
import com.ixnoro.module.CoachDetailActivity;
import com.ixnoro.module.CourseRecordActivity;
import com.ixnoro.module.MyCourseActivity;
import com.ixnoro.module.PersonalCoachListActivity;
import com.ixnoro.module.home.mini.MiniActivity;
import com.ixnoro.module.home.personal.PrivateTeachDetailActivity;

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
public class CoachBookingTest {
    /**
     * Driver of the running app, made anew for each test by setUp.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "courses");
    }

    @After
    public void tearDown() {
        // Stopped after the test so a later test's setUp starts a backend of its own.
        BackendServer.stop();
    }

    private static String tomorrow() {
        // Tomorrow's day of the month as the date row shows it; on the 31st of a 31-day month, for
        // example, adding a day gives the 1st, so "1" is tapped.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }

    private JsonObject purchase() {
        // Read again on every call, so the remaining count is seen as it is after booking and
        // again after cancelling.
        return BackendServer.store().find("coursePurchases", "orderId", "O4101");
    }

    @Test
    public void bookACoachsSlotThenCancelIt() {
        d.tap("tv_home_contact_us"); // the home store's phone sheet: its title, the numbers, then 确定
        java.util.List<String> sheet = d.texts();
        assertTrue(sheet.toString(), sheet.indexOf("选择操作") < sheet.indexOf("0731-00000001") && sheet.indexOf("0731-00000001") < sheet.indexOf("确定"));
        // Closes the sheet before the next screen is started.
        d.back();
        d.start(new Intent(RuntimeEnvironment.getApplication(), PrivateTeachDetailActivity.class).putExtra("teacherId", 201));
        // The label's index plus one must equal the value's index, so the value has to be the very
        // next text after the label.
        assertEquals("each intro label above its value, got " + d.texts(), d.texts().indexOf("自我介绍") + 1, d.texts().indexOf("耐心细致，擅长制定个人计划"));

        Intent list = new Intent(RuntimeEnvironment.getApplication(), PersonalCoachListActivity.class)
                .putExtra("type", 1).putExtra("shopId", "101");
        d.start(list);
        // inWindow requires both views to lie in the visible window, not only to exist in the
        // layout.
        assertTrue("home store and 切换门店 in the window", inWindow(d.find("tv_persona_shopvasTitle")) && inWindow(d.find("tv_persona_shopVAS")));
        assertTrue(d.texts().toString(), d.texts().contains("李教练"));
        assertTrue(d.texts().contains("王教练"));

        d.tap("李教练");
        assertTrue("coach detail, got " + d.top(), d.top() instanceof CoachDetailActivity);
        assertTrue("the coach, the store and the courses inside the window, got " + d.texts(),
                d.texts().containsAll(java.util.Arrays.asList("李教练", "星河健身 中心店", "私教减脂课", "我的课程")));
        d.touch("csl_coach_detail", "0.5", "0.8", "0.5", "0.3"); // the page scrolls on to its slots and comments
        assertTrue(d.texts().toString(), d.texts().contains("学员评价"));
        // Swipes back the other way so 我的课程 is on screen again before it is tapped.
        d.touch("csl_coach_detail", "0.5", "0.3", "0.5", "0.8");
        d.tap("我的课程");
        assertTrue("my courses, got " + d.top(), d.top() instanceof MyCourseActivity);
        assertTrue(d.texts().toString(), d.texts().contains("私教减脂课"));

        d.tap("tv_mycourse_appointCourse");
        assertTrue("booking screen, got " + d.top(), d.top() instanceof AppointCourseActivity);
        // Picks tomorrow's date and then the coach, after which the screen must name the chosen
        // coach.
        d.tap(tomorrow());
        d.tap("李教练");
        assertTrue(d.texts().toString(), d.texts().contains("教练：李教练"));
        d.tap("tv_coach_detail_appointment");

        // A booking lands on the course record screen; the purchase goes from 10 lessons to 9 and
        // the last courseRecords row holds the 09:00 slot and coach 201.
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue("course record, got " + d.top(), d.top() instanceof CourseRecordActivity);
        assertEquals(9, purchase().get("surplusClass").getAsInt());
        java.util.List<JsonObject> records = BackendServer.store().all("courseRecords");
        JsonObject booking = records.get(records.size() - 1);
        assertEquals("09:00", booking.get("beginTime").getAsString());
        assertEquals("201", booking.get("teacherId").getAsString());
        assertTrue(d.texts().toString(), d.texts().contains("预约成功"));

        // Cancelling from the record needs the confirm dialog's 确定.
        d.tap("tv_mycourse_cancelAppoint");
        d.tap("确定");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // operatorFlag 2 marks the booking cancelled, and surplusClass goes back from 9 to 10.
        assertEquals(2, booking.get("operatorFlag").getAsInt());
        assertEquals(10, purchase().get("surplusClass").getAsInt());
        assertTrue(d.texts().toString(), d.texts().contains("预约取消"));
    }
}
