/*
 * Drives the older private coaching screens under Robolectric against a backend loaded from the
 * sample data file. setUp starts the app already logged in and keeps the returned AppDriver in d.
 * tearDown stops BackendServer after every test, so each test begins with its own backend.
 * storeCoaches opens one store's coach list straight from an Intent. The tests then tap from a
 * coach to the comments page or to the course purchase, checking screen order, what lies inside
 * the window and the order written to the backend.
 */
package com.ixnoro.courses;

import static com.ixnoro.mine.MineJobsTest.inWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnoro.api.model.home.Store;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.home.personal.EvaluateActivity;
import com.ixnoro.module.home.personal.PrivateTeachActivity;
import com.ixnoro.module.home.personal.TeachBuyActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Private coaching, the older flow (module/home/personal): a store's coach list, a coach's comments, buying a course. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivateCoachListTest {
    /**
     * Driver for the app started in setUp; tap, find and texts act on whatever activity is on top.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "courses");
    }

    @After
    public void tearDown() {
        // The next test's setUp starts from a fresh LoggedIn.start, so no orders carry over.
        BackendServer.stop();
    }

    /**
     * Builds a Store holding only the shop id and name and passes it as the "store" extra,
     * skipping the store picker; the coaches shown are those the sample data holds for shop 101.
     */
    private void storeCoaches() {
        Store store = new Store();
        store.setShopId("101");
        store.setShopName("星河健身 中心店");
        d.start(new Intent(RuntimeEnvironment.getApplication(), PrivateTeachActivity.class).putExtra("store", store));
    }

    /** The older private coaching list of a store: its coaches with the price of their lessons. */
    @Test
    public void storeCoachesOfTheOlderList() {
        storeCoaches();
        // The message is the whole text list, so a failure shows what the screen actually held.
        assertTrue(d.texts().toString(), d.texts().contains("李教练"));
        assertTrue(d.texts().contains("王教练"));
        assertTrue(d.texts().contains("￥299"));
    }

    /** A coach's 评价 tab shows the link to all comments; they list under the title, each row the name, then the comment. */
    @Test
    public void allCommentsOfACoach() {
        storeCoaches();
        d.tap("李教练");
        d.tap("评价");
        // The link must be reachable without scrolling before it is tapped.
        assertTrue("the link inside the window", inWindow(d.find("group_detail_more_tv")));
        d.tap("group_detail_more_tv");
        assertTrue("comments, got " + d.top(), d.top() instanceof EvaluateActivity);
        List<String> t = d.texts();
        // Requires the title at index 0, then the first name, its comment, and the next row's name
        // in that order. A missing text gives indexOf -1, which breaks one of the comparisons, so
        // absence fails as well as wrong order.
        assertTrue(t.toString(), 0 == t.indexOf("评价详情") && t.indexOf("评价详情") < t.indexOf("阿杰")
                && t.indexOf("阿杰") < t.indexOf("很准时，计划合理。") && t.indexOf("很准时，计划合理。") < t.indexOf("小周"));
    }

    /** Buying a coach's course: the title bar on top, the pay ways inside the window; Alipay chosen is the order's. */
    @Test
    public void courseBoughtWithAlipay() {
        storeCoaches();
        d.tap("李教练");
        d.tap("课程");
        // The apply icon on the course tab opens the buy page.
        d.tap("apply_for_course_iv");
        assertTrue("buy page, got " + d.top(), d.top() instanceof TeachBuyActivity);
        assertEquals("购买私教课", d.texts().get(0));
        assertTrue("the pay ways inside the window", inWindow(d.find("wx_rl")) && inWindow(d.find("zfb_rl")));
        d.tap("zfb_rl");
        d.tap("teach_buy_tv");
        // Only the last order is checked, the one just placed, so orders already in the sample
        // data don't matter.
        List<com.google.gson.JsonObject> orders = BackendServer.store().all("orders");
        assertEquals("alipay", orders.get(orders.size() - 1).get("pay_type").getAsString());
    }
}
