/*
 * Covers sharing a moment to an external app and the circle screens: joining a circle, posting in
 * it and listing its members. The same data file and login as the other moments tests are used,
 * and the tests check both toasts and the records the backend store holds afterwards. tearDown
 * only stops the server, since these tests queue no picks or locations.
 */
package com.ixnoro.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixnoro.moments.MomentsJobsTest.me;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.MomentsDetailActivity;
import com.ixnoro.module.circle.detail.CircleDetailActivity;
import com.ixnoro.module.circle.foren.ForenActivity;
import com.ixnoro.module.circle.list.CircleMemberActivity;
import com.ixnoro.module.circle.list.JoinCircleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a moment and the older circles: the app starts and the sample account logs in, then the
 * moment detail (a feed item) and the circle list (its intent, as a server-driven target opens it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MomentsShareAndCircleTest {
    private AppDriver d;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Same seed data as the other moments tests, so moment 21 and the circle named in the taps
        // exist.
        d = LoggedIn.start("src/test/resources/moments/data.json", "moments");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void shareMomentToWeChatMoments_isCounted() {
        d.start(new Intent(app, MomentsDetailActivity.class).putExtra("id", "21"));
        d.tap("iv_moments_detail_share");
        d.tap("tv_share_moments");
        // With no package installed for the share target, the share stops at a toast and stores no
        // forward.
        assertEquals("请先安装微信App", ShadowToast.getTextOfLatestToast());
        // Zero here makes the later lookup prove that only the second tap, after the install, is
        // counted.
        assertEquals(0, BackendServer.store().all("forwards").size());

        // Registers an installed package with one signature in Robolectric's package manager, so
        // the app's install check passes on the second tap.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        d.tap("tv_share_moments");
        // The forward is looked up by the moment id, and its userId must be the sharing account.
        JsonObject f = BackendServer.store().find("forwards", "msgId", "21");
        assertNotNull(f);
        assertEquals("2", f.get("forward").getAsString());
        assertEquals(me(), f.get("userId").getAsString());
    }

    @Test
    public void joinCircleAndPostInIt() {
        d.start(new Intent(app, JoinCircleActivity.class));
        d.tap("晨跑团");
        assertTrue("circle screen, got " + d.top(), d.top() instanceof CircleDetailActivity);
        d.tap("join_tv");
        // Joining adds a member record keyed by the user, and the button text changes as well.
        assertNotNull(BackendServer.store().find("circleMembers", "userId", me()));
        assertTrue(d.texts().contains("已加入"));

        d.tap("fab_iv");
        assertTrue("post screen, got " + d.top(), d.top() instanceof ForenActivity);
        d.tap("right_title_tv");
        // An empty post only raises a toast and stays on the post screen.
        assertEquals("请输入发帖内容", ShadowToast.getTextOfLatestToast());
        d.type("poren_et", "晨跑第一天");
        d.tap("right_title_tv");
        JsonObject post = BackendServer.store().find("posts", "content", "晨跑第一天");
        assertNotNull(post);
        // The post is tied to the circle tapped by name, which has id 41 in the seed data.
        assertEquals("41", post.get("coterieId").getAsString());
        // After posting, the screen returns to the circle, and the new post shows there.
        assertTrue("back on the circle, got " + d.top(), d.top() instanceof CircleDetailActivity);
        assertTrue(d.texts().contains("晨跑第一天"));
    }

    @Test
    public void shareSheetOfAMoment_hasNoInAppTarget() {
        d.start(new Intent(app, MomentsDetailActivity.class).putExtra("id", "21"));
        d.tap("iv_moments_detail_share");
        assertTrue(d.texts().toString(), d.texts().contains("朋友圈"));
        // The sheet has opened, since its text is present, yet the in-app target is not shown.
        assertFalse("站内 needs in-app content, which a moment doesn't set", d.find("tv_share_app").isShown());
    }

    @Test
    public void circleMembers_listTheJoinedUser() {
        d.start(new Intent(app, JoinCircleActivity.class));
        d.tap("晨跑团");
        // The member list is opened only after joining, so it must list the signed-in account.
        d.tap("join_tv");
        d.tap("join_count_tv");
        assertTrue("member list, got " + d.top(), d.top() instanceof CircleMemberActivity);
        assertTrue(d.texts().toString(), d.texts().contains("演示用户"));
    }
}
