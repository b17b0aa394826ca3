/*
 * Tests the student case screens. The first test builds a StuCase with a picture served by the
 * backend and opens the case screen with it as an extra. It checks the texts and the photo,
 * agrees, and checks the one stuCase record the backend stored. The second opens a coach's detail
 * page by teacherId and goes on to one case. It checks the order of the title and headings and the
 * vertical order of the photo lists.
 */
package com.ixnoro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ixnoro.api.model.home.teach.StuCase;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.home.StuCaseActivity;
import com.ixnoro.module.home.StuCaseInfoActivity;
import com.ixnoro.module.home.personal.PrivateTeachDetailActivity;

import java.util.List;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A student case as the message centre opens it: the photos and text, and agreeing to show them; a coach's student case from the coach's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StuCaseTest {
    /**
     * Set by each test after its logged-in start.
     */
    private AppDriver d;

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void openCaseAndAgree_becomesAStudentCase() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "home-stucase");
        // The picture URL points at the running backend, so the image views load a reachable file.
        String pic = BackendServer.getBaseUrl() + "/files/placeholder.png";
        // The first two arguments are JSON arrays holding the same picture URL. The last argument,
        // "55", is what the stored record's noticeTextId must equal.
        StuCase c = new StuCase("[\"" + pic + "\"]", "[\"" + pic + "\"]", null, null,
                "三个月减重 8 公斤", "77", "0", "55");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StuCaseActivity.class);
        i.putExtra(StuCaseActivity.EXTRAL_STU_CASE, c);
        d.start(i);
        assertTrue(d.texts().toString(), d.texts().contains("三个月减重 8 公斤"));
        assertTrue(d.texts().contains("成为教练学员案例"));
        // The title must exist and come before the case text.
        assertTrue("the title above the case, got " + d.texts(), d.texts().contains("学员案例")
                && d.texts().indexOf("学员案例") < d.texts().indexOf("三个月减重 8 公斤"));
        assertTrue("the photos inside the window", AppDriver.inWindow(d.find("train_iv")));

        // Agreeing takes two taps, the save button and then the confirmation.
        d.tap("save_btn");
        d.tap("tv_Confirm");
        assertTrue("after agreeing, got " + d.texts(), d.texts().contains("已是学员案例"));
        // Exactly one record shows the agreement was saved once.
        assertEquals(1, BackendServer.store().all("stuCase").size());
        assertEquals("55", BackendServer.store().all("stuCase").get(0).get("noticeTextId").getAsString());
    }

    /** The coach's page -> 学员案例 -> a case: the title on top, the before photos under 训练前, then the after photos under 训练后. */
    @Test
    public void caseOfACoachsStudent() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "home-stucase");
        // teacherId is passed as an int extra.
        d.start(new Intent(RuntimeEnvironment.getApplication(), PrivateTeachDetailActivity.class).putExtra("teacherId", 201));
        d.tap("trainee_photo_iv");
        d.tap("跟着李教练训练三个月，减重 8 公斤。");
        assertTrue("case, got " + d.top(), d.top() instanceof StuCaseInfoActivity);
        List<String> t = d.texts();
        // Title at index 0, the before heading after it, and the after heading after that.
        assertTrue(t.toString(), t.indexOf("学员案例") == 0 && 0 < t.indexOf("训练前") && t.indexOf("训练前") < t.indexOf("训练后"));
        View before = d.find("before_recycler_view"), after = d.find("after_recycler_view");
        // Comparing getTop places the before list above the after list.
        assertTrue("the photos inside the window, before first", AppDriver.inWindow(d.find("train_iv"))
                && AppDriver.inWindow(after) && before.getTop() < after.getTop());
    }
}
