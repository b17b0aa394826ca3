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
import com.ixnoro.module.SkippingActivity;
import com.ixnoro.module.SkippingSucActivity;
import com.ralvadex.bluetoothlib.sdk.SkipSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older rope-skipping screen: its training page talks to the rope through the screen's events
 * (start, counts back); a counted session ends when the rope reaches the count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OlderRopeSkippingTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "skipping");
        d.rope("XML,C0:11:22:33:44:55");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The picker's first wheel. */
    private static WheelView firstWheel(View v) {
        if (v instanceof WheelView) return (WheelView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WheelView w = firstWheel(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void countedSessionEndsOnTheFinishPage() {
        openFromWebPage(d, "SkippingActivity");
        assertTrue("skipping screen, got " + d.top(), d.top() instanceof SkippingActivity);
        d.tap("tv_skipping_device");
        ((RecyclerView) d.find("rlv_bluetooth")).getChildAt(0).findViewById(R.id.tv_to_conn).performClick();
        d.settle(500);
        assertEquals("已连接：XML", ((TextView) d.top().findViewById(R.id.tv_skipping_device)).getText().toString());

        d.swipe("vp2_skipping");                      // 按个数
        ViewPager2 pager = d.top().findViewById(R.id.vp2_skipping);
        View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(1);
        page.findViewById(R.id.tv_set_count).performClick();
        d.settle(300);
        firstWheel(d.top().getWindow().getDecorView()).setCurrentItem(30);
        d.tap("确定");
        page.findViewById(R.id.tv_skipping_start).performClick();
        d.settle(3500);                               // 3, 2, 1, then half a second in
        assertEquals("停止", ((TextView) page.findViewById(R.id.tv_skipping_start)).getText().toString());
        SkipSDKManager.getInstance().ropeJumps(12);
        d.settle(200);
        assertEquals("18", ((TextView) page.findViewById(R.id.tv_count_countdown)).getText().toString());
        d.settle(1800);                               // a whole second without a jump
        SkipSDKManager.getInstance().ropeJumps(30);
        d.settle(1500);
        assertTrue("finish page, got " + d.top(), d.top() instanceof SkippingSucActivity);
        assertEquals("30", ((TextView) d.top().findViewById(R.id.tv_skipping_count)).getText().toString());
        // the rope stood still for a second between 12 and 30: one break, the longest run the 18 after it
        assertEquals("18", ((TextView) d.top().findViewById(R.id.tv_skipping_continuous)).getText().toString());
        assertEquals("1", ((TextView) d.top().findViewById(R.id.tv_skipping_break)).getText().toString());
    }

    private static void wheels(View v, java.util.List<WheelView> out) {
        if (v instanceof WheelView && v.isShown()) out.add((WheelView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void timeChoiceShowsWhatWasPicked() {
        openFromWebPage(d, "SkippingActivity");
        ViewPager2 pager = d.top().findViewById(R.id.vp2_skipping);
        View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(0); // 按时长
        TextView time = page.findViewById(R.id.tv_time_countdown);
        page.findViewById(R.id.tv_set_time).performClick();
        d.settle(300);
        d.tap("确定");                                // the picker's own start: 00:00, not the clock's
        assertEquals("00:00", time.getText().toString());
        page.findViewById(R.id.tv_set_time).performClick();
        d.settle(300);
        java.util.List<WheelView> minSec = new java.util.ArrayList<>();
        wheels(d.top().getWindow().getDecorView(), minSec);
        assertEquals(2, minSec.size());
        minSec.get(0).setCurrentItem(1);
        minSec.get(1).setCurrentItem(30);
        d.tap("确定");
        assertEquals("01:30", time.getText().toString());
    }
}
