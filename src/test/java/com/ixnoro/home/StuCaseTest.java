package com.ixnoro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnoro.api.model.home.teach.StuCase;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.home.StuCaseActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A student case as the message centre opens it: the photos and text, and agreeing to show them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StuCaseTest {
    private AppDriver d;

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void openCaseAndAgree_becomesAStudentCase() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "home-stucase");
        String pic = BackendServer.getBaseUrl() + "/files/placeholder.png";
        StuCase c = new StuCase("[\"" + pic + "\"]", "[\"" + pic + "\"]", null, null,
                "三个月减重 8 公斤", "77", "0", "55");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StuCaseActivity.class);
        i.putExtra(StuCaseActivity.EXTRAL_STU_CASE, c);
        d.start(i);
        assertTrue(d.texts().toString(), d.texts().contains("三个月减重 8 公斤"));
        assertTrue(d.texts().contains("成为教练学员案例"));
        assertTrue("the title above the case, got " + d.texts(), d.texts().contains("学员案例")
                && d.texts().indexOf("学员案例") < d.texts().indexOf("三个月减重 8 公斤"));
        assertTrue("the photos inside the window", AppDriver.inWindow(d.find("train_iv")));

        d.tap("save_btn");
        d.tap("tv_Confirm");
        assertTrue("after agreeing, got " + d.texts(), d.texts().contains("已是学员案例"));
        assertEquals(1, BackendServer.store().all("stuCase").size());
        assertEquals("55", BackendServer.store().all("stuCase").get(0).get("noticeTextId").getAsString());
    }
}
