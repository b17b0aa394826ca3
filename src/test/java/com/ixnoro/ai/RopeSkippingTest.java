package com.ixnoro.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixnoro.ai.OutdoorRunTest.openFromWebPage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.contrarywind.view.WheelView;
import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.SkippingMlActivity;
import com.ixnoro.module.SkippingRecordActivity;
import com.ixnoro.module.SkippingSucActivity;
import com.ralvadex.bluetoothlib.sdk.SkipSDKManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rope skipping with a Bluetooth rope, opened from a web page of the app that names the screen: a rope
 * found in a scan, connected, and the jump counts it reports (SkipSDKManager.ropeJumps).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RopeSkippingTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "skipping");
        d.rope("XML,C0:11:22:33:44:55");  // the rope is near (its counts: ropeJumps below)
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The page of the training modes now shown. */
    private View page() {
        ViewPager2 pager = d.top().findViewById(R.id.vp2_skipping);
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    private void connectRope() {
        openFromWebPage(d, "SkippingMlActivity");
        assertTrue("skipping screen, got " + d.top(), d.top() instanceof SkippingMlActivity);
        d.tap("tv_skipping_device");
        RecyclerView found = (RecyclerView) d.find("rlv_bluetooth");
        assertEquals(1, found.getAdapter().getItemCount());      // the rope, once
        found.getChildAt(0).findViewById(R.id.tv_to_conn).performClick();
        d.settle(500);
        assertEquals("已连接：XML", ((TextView) d.top().findViewById(R.id.tv_skipping_device)).getText().toString());
    }

    /** Sets the shown picker's wheels (the visible ones, left to right) and confirms. */
    private void pick(int... items) {
        List<WheelView> wheels = new ArrayList<>();
        wheels(d.top().getWindow().getDecorView(), wheels);
        for (int i = 0; i < items.length; i++) wheels.get(i).setCurrentItem(items[i]);
        d.tap("确定");
    }

    private static void wheels(View v, List<WheelView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WheelView) out.add((WheelView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void timedSessionEndsOnTheFinishPageAndInTheRecords() {
        connectRope();
        page().findViewById(R.id.tv_set_time).performClick();
        d.settle(300);
        pick(0, 20);                                  // 00:20
        assertTrue("the counters show", AppDriver.inWindow(page().findViewById(R.id.tv_time_countdown)) && AppDriver.inWindow(page().findViewById(R.id.tv_time_kcal)));
        page().findViewById(R.id.tv_skipping_start).performClick();
        d.settle(3500);                               // 3, 2, 1
        SkipSDKManager.getInstance().ropeJumps(18);
        d.settle(6000);
        SkipSDKManager.getInstance().ropeJumps(41);
        d.settle(14000);                              // the 20 s run out
        assertTrue("finish page, got " + d.top(), d.top() instanceof SkippingSucActivity);
        assertEquals("41", ((TextView) d.top().findViewById(R.id.tv_skipping_count)).getText().toString());
        assertEquals("00:20", ((TextView) d.top().findViewById(R.id.tv_skipping_duration)).getText().toString());
        List<String> t = d.texts();
        assertTrue("each figure has its label beside it, got " + t, t.indexOf("00:20") + 1 == t.indexOf("时长") && AppDriver.inWindow(d.find("tv_skipping_break")));
        d.back();
        d.back();
        openFromWebPage(d, "SkippingRecordActivity");
        assertTrue("records, got " + d.top(), d.top() instanceof SkippingRecordActivity);
        assertTrue(d.texts().toString(), d.texts().contains("跳绳41个"));
    }

    /** A rope jumping steadily (3 a second, each jump reported as it happens): no break, the longest run is the count. */
    @Test
    public void steadyJumpingHasNoBreak() {
        d.rope("XML,C0:11:22:33:44:55,3");
        startCountedSession(30);
        d.settle(12000);
        assertTrue("finish page, got " + d.top(), d.top() instanceof SkippingSucActivity);
        assertEquals("30", ((TextView) d.top().findViewById(R.id.tv_skipping_count)).getText().toString());
        assertEquals("30", ((TextView) d.top().findViewById(R.id.tv_skipping_continuous)).getText().toString());
        assertEquals("0", ((TextView) d.top().findViewById(R.id.tv_skipping_break)).getText().toString());
    }

    /** Connects the rope and starts a session by count (按个数), the count wheel at that item. */
    private void startCountedSession(int countItem) {
        connectRope();
        d.swipe("vp2_skipping");                      // 按个数
        page().findViewById(R.id.tv_set_count).performClick();
        d.settle(300);
        pick(countItem);
        page().findViewById(R.id.tv_skipping_start).performClick();
    }

    @Test
    public void countedSessionEndsWhenTheCountIsReached() {
        startCountedSession(30);
        d.settle(3500);
        SkipSDKManager.getInstance().ropeJumps(12);
        d.settle(2000);
        SkipSDKManager.getInstance().ropeJumps(30);
        d.settle(1500);
        assertTrue("finish page, got " + d.top(), d.top() instanceof SkippingSucActivity);
        assertEquals("30", ((TextView) d.top().findViewById(R.id.tv_skipping_count)).getText().toString());
    }
}
