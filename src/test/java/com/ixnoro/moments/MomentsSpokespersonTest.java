/*
 * Follows the spokesperson job from the application form to the ranking and a chat. A shop is
 * placed in TempData before the recruit screen starts. The form is first submitted empty to get
 * the name toast, then filled and confirmed, and the server must then hold one spokesmen record
 * for the account. The result poster is published to the moments, and the whole ranking then leads
 * to another spokesperson's page and a chat with them. The helpers count and me come from
 * MomentsJobsTest, so these lookups match that class.
 */
package com.ixnoro.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixnoro.moments.MomentsJobsTest.count;
import static com.ixnoro.moments.MomentsJobsTest.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.api.model.home.Store;
import com.ixnoro.module.ForenActivity;
import com.ixnoro.module.RecruitResultActivity;
import com.ixnoro.module.RecruitSpokesPersonActivity;
import com.ixnoro.module.SpokesPersonWholeRankActivity;
import com.ixnoro.utils.TempData;
import com.ixnoro.module.MomentsDetailActivity;
import com.ixnoro.module.ReportActivity;
import com.ixnoro.module.SelectLocationActivity;
import com.ixnoro.module.SelectTopicActivity;
import com.ixnoro.module.TopicDetailActivity;
import com.ixnoro.module.UserCenterActivity;
import com.amap.api.location.AMapLocation;
import com.luck.picture.lib.PictureSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The moments jobs: the app starts, the sample account logs in through the login screen, then each
 * job runs from the screen that the app opens for it (a feed item, a server-driven target, a share
 * or a topic page reach these screens through their intents).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MomentsSpokespersonTest {
    /**
     * Created again in setUp for every test.
     */
    private AppDriver d;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The moments data file holds the other spokesperson the ranking must list.
        d = LoggedIn.start("src/test/resources/moments/data.json", "moments");
    }

    @After
    public void tearDown() {
        // Picks are static, so they are cleared even though this test queues none directly.
        PictureSelector.clearPicks();
        BackendServer.stop();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void applyAsSpokesperson_thenSeeTheRank() {
        // The shop is set before the start call, so the recruit screen has it in memory when it
        // opens.
        Store shop = new Store();
        shop.setShopId("101");
        shop.setShopName("星河健身 中心店");
        TempData.setStore(shop);
        d.start(new Intent(app, RecruitSpokesPersonActivity.class));
        d.tap("tv_recruitspokesperson");
        d.tap("et_recruit_submit");
        // The empty form is rejected, and the toast names the first required field.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        d.type("et_recruit_name", "王小明");
        d.type("et_recruit_community", "1号楼");
        d.type("et_recruit_slogan", "一起练");
        d.type("et_recruit_weixin", "wxm");
        d.tap("et_recruit_submit");
        // The submit opens a confirmation, and only this tap sends the application.
        d.tap("tv_ensure");
        assertTrue("result screen, got " + d.top(), d.top() instanceof RecruitResultActivity);
        // Exactly one record, so confirming does not send the application twice.
        assertEquals(1, count("spokesmen", "userId", me()));
        assertTrue(d.texts().contains("第2位"));

        // share the result poster into the moments: the publish screen gets the poster as its picture
        d.tap("tv_recruitresult_app");
        assertTrue("publish screen, got " + d.top(), d.top() instanceof ForenActivity);
        d.tap("tv_foren_publish");
        JsonObject poster = null;
        // Keeps the last post by this account, which is the poster just published.
        for (JsonObject p : BackendServer.store().all("posts")) {
            if (me().equals(p.get("userId").getAsString())) poster = p;
        }
        assertNotNull(poster);
        // The poster image is the only picture, taken from the result screen rather than from a
        // pick.
        assertEquals(1, poster.getAsJsonArray("postPic").size());
        assertTrue(poster.get("content").getAsString().contains("代言人"));

        d.start(new Intent(app, SpokesPersonWholeRankActivity.class));
        assertTrue(d.texts().contains("王小明"));
        assertTrue(d.texts().contains("李跑跑"));

        // a spokesperson's page: 私信 is inside the window and opens the chat with them
        d.tap("李跑跑");
        // Checked before the tap, so a button placed outside the window fails here and not as a
        // missed tap.
        assertTrue("私信 inside the window", AppDriver.inWindow(d.find("tv_spokesPerson_detail_chatTitle")));
        d.tap("tv_spokesPerson_detail_chatTitle");
        // The chat must open with the tapped spokesperson, whose name then shows on it.
        assertTrue("chat, got " + d.top(), d.top() instanceof com.ixnoro.module.im.ChatActivity);
        assertTrue(d.texts().contains("李跑跑"));
    }
}
