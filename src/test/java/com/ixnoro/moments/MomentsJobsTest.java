/*
 * Drives the moments screens end to end under Robolectric on a 360×640 dp xhdpi screen. Each test
 * logs in with LoggedIn.start over the moments data file, opens a screen by intent through the
 * AppDriver, taps and types by view name or shown text, and then checks the records in
 * BackendServer's store. The queued picture picks, the AMap test locations and the running server
 * are static and outlive a test, so tearDown resets all three after each one. me() and count() are
 * static package members so the sibling moments test classes use the same lookups.
 */
package com.ixnoro.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import com.amap.api.location.AMapLocationClient;
import com.luck.picture.lib.PictureSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The moments jobs: the app starts, the sample account logs in through the login screen, then each
 * job runs from the screen that the app opens for it (a feed item, a server-driven target, a share
 * or a topic page reach these screens through their intents).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MomentsJobsTest {
    /**
     * The login identifier of the sample account; me() turns it into the user id the store records
     * carry.
     */
    private static final String PHONE = "13800000000";
    /**
     * A fresh driver from setUp for every test; all taps, typing and screen starts go through it.
     */
    private AppDriver d;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The data file seeds the store before login, so every test starts from the same records,
        // such as moment 21 and topic 11.
        d = LoggedIn.start("src/test/resources/moments/data.json", "moments");
    }

    @After
    public void tearDown() {
        // Picks are queued statically, so one left unused here would reach the next test's picker.
        PictureSelector.clearPicks();
        // Called with no arguments it clears the queued locations that the publish test sets.
        AMapLocationClient.setTestLocations();
        BackendServer.stop();
    }

    /** The sample account's user id (also used by the other moments tests). */
    static String me() {
        // Looks the user up on each call instead of caching the id, since the store is rebuilt for
        // every test.
        return BackendServer.store().find("users", "identifier", PHONE).get("user_id").getAsString();
    }

    private String idOf(String phone) {
        return BackendServer.store().find("users", "identifier", phone).get("user_id").getAsString();
    }

    /**
     * Starts the screen through the driver with one string extra, the way a feed item or a link
     * opens it.
     */
    private Activity open(Class<? extends Activity> screen, String key, String value) {
        return d.start(new Intent(app, screen).putExtra(key, value));
    }

    /**
     * Counts the records of a collection whose field equals value. Each record must hold the key:
     * Gson returns null for a missing field and getAsString then throws. A null value throws as
     * well. For example, after one like, count("postFavors", "userId", me()) is 1.
     */
    static int count(String collection, String key, String value) {
        int n = 0;
        for (JsonObject o : BackendServer.store().all(collection)) {
            if (value.equals(o.get(key).getAsString())) n++;
        }
        return n;
    }

    private File picture(String name) throws Exception {
        // The same name always maps to the same cache path, so a second call overwrites the
        // earlier file.
        File f = new File(app.getCacheDir(), name);
        // A 20×20 bitmap is enough for a real PNG that the picker and upload code can read.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        // try-with-resources closes the stream before the path is handed on, so the file is
        // complete when it is read.
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void readMomentLikeCommentReplyAndReport() {
        // Moment 21 is the sample post whose text the next line looks for.
        open(MomentsDetailActivity.class, "id", "21");
        assertTrue(d.texts().contains("今天跑了十公里，状态不错"));

        d.tap("tv_moments_detail_praiseNum");
        // The like must reach the server as a record keyed by the viewer's id, not only change the
        // count on screen.
        assertEquals(1, count("postFavors", "userId", me()));

        d.tap("tv_moments_detail_edit");
        // tap returns false when the tap has no effect, so this checks that the disabled send
        // button ignores it.
        assertFalse("an empty comment's send is disabled: the tap does nothing", d.tap("tv_submit"));
        assertEquals(0, BackendServer.store().all("comments").size());
        d.type("et_input", "加油！");
        d.tap("tv_submit");
        assertEquals(1, BackendServer.store().all("comments").size());
        assertTrue(d.texts().contains("加油！"));

        // The reply goes to the comment just added, so exactly one reply record is expected.
        d.tap("tv_article_comment_replyNum");
        d.type("et_input", "一起跑");
        d.tap("tv_submit");
        List<JsonObject> replies = BackendServer.store().all("replies");
        assertEquals(1, replies.size());
        assertEquals("一起跑", replies.get(0).get("content").getAsString());
        d.tap("1条回复");                         // the comment's reply sheet: its replies and the reply bar
        assertTrue(d.texts().toString(), d.texts().contains("一起跑"));
        assertTrue(AppDriver.inWindow(d.find("tv_comment_reply_edit")));
        // The sheet is closed first so the following taps reach the detail screen below it.
        d.tap("关闭");

        d.tap("iv_moments_detail_more");
        d.tap("举报");
        assertTrue(d.top() instanceof ReportActivity);
        d.type("poren_et", "广告");
        d.tap("tv_default_toolbar_right");
        List<JsonObject> reports = BackendServer.store().all("reports");
        assertEquals(1, reports.size());
        // The report is tied to the moment it was opened from.
        assertEquals("21", reports.get(0).get("msgId").getAsString());
    }

    /** A report with a photo and no text: the photo is uploaded and sent with the report. */
    @Test
    public void reportWithOnlyAPhoto_sendsThePhoto() throws Exception {
        open(MomentsDetailActivity.class, "id", "21");
        d.tap("iv_moments_detail_more");
        d.tap("举报");
        assertTrue(d.top() instanceof ReportActivity);
        // The picker reads this property in place of a real system pick; finally clears it even
        // when the tap fails, so later tests see no stale path.
        System.setProperty("picture.pick", picture("a.png").getPath()); // what the system's picker gives
        try {
            d.tap("fiv");
        } finally {
            System.clearProperty("picture.pick");
        }
        d.tap("tv_default_toolbar_right");
        List<JsonObject> reports = BackendServer.store().all("reports");
        assertEquals(1, reports.size());
        // Checks both that the field exists and that it is not empty, since the report has no text
        // to carry it.
        assertTrue("the photo goes with the report, got " + reports.get(0), reports.get(0).has("reportPic")
                && !reports.get(0).get("reportPic").getAsString().isEmpty());
    }

    @Test
    public void publishTwoPhotosWithTopicAndLocation_showsInFeedAndOnMyHomePage() throws Exception {
        // Location permission, an enabled GPS provider and a queued AMap location are all set
        // before the screen opens, so the location step finds a position at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocation here = new AMapLocation("given");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setProvince("北京市");
        here.setCity("北京市");
        here.setDistrict("东城区");
        here.setPoiName("中心公园");
        here.setAddress("中心路 1 号");
        AMapLocationClient.setTestLocations(here); // the fix MapLocationManager gets from the location SDK
        // Two picks are queued, and the later tap on fiv takes both, giving the two pictures
        // checked below.
        PictureSelector.addPicks(picture("a.png").getPath(), picture("b.png").getPath());

        d.tap("发现"); // the feed that takes the published post at its top
        // Launched from the top activity of the open tab, so back or finish returns to the feed
        // that is checked after publishing.
        ForenActivity.launch(d.top(), ForenActivity.POST_TYPE_PLAZA);
        d.settle(1500);
        assertTrue(d.top() instanceof ForenActivity);
        d.tap("tv_foren_publish");
        // Publishing with no content only raises a toast and stores nothing.
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());

        d.type("et_foren_content", "周末打卡");
        d.tap("fiv");
        d.tap("tv_foren_addTopic");
        assertTrue(d.top() instanceof SelectTopicActivity);
        d.tap("每日打卡");
        d.tap("tv_default_toolbar_right");
        d.tap("tv_foren_location");
        assertTrue(d.top() instanceof SelectLocationActivity);
        d.tap("中心公园");
        d.tap("tv_default_toolbar_right");
        // The label shows the chosen place's POI name, the same value sent as the position.
        assertEquals("中心公园", ((android.widget.TextView) d.find("tv_foren_location")).getText().toString());
        d.tap("tv_foren_publish");

        JsonObject post = null;
        // Keeps the last post with this content, so a sample post with the same text cannot hide
        // the new one.
        for (JsonObject p : BackendServer.store().all("posts")) {
            if ("周末打卡".equals(p.get("content").getAsString())) post = p;
        }
        assertNotNull(post);
        assertEquals(2, post.getAsJsonArray("postPic").size());
        // Topic 11 is the one picked by name, the same id openTopic opens.
        assertEquals("11", post.getAsJsonArray("talkIds").get(0).getAsString());
        assertEquals("中心公园", post.get("position").getAsString());
        // The new post must be the first row of the feed.
        android.view.View row = ((androidx.recyclerview.widget.RecyclerView) d.find("rv_circle_recommend")).getChildAt(0);
        String time = ((android.widget.TextView) row.findViewById(com.ixnoro.R.id.tv_circle_date)).getText().toString();
        // Accepts any number of seconds or exactly one minute, allowing for slow runs between
        // publishing and this check.
        assertTrue("its time at once, got " + time, time.matches("\\d+秒前|1分钟前"));
        assertEquals("its share count", "0", ((android.widget.TextView) row.findViewById(com.ixnoro.R.id.tv_circle_shareNum)).getText().toString());

        open(UserCenterActivity.class, "user_id", me());
        assertTrue(d.texts().contains("周末打卡"));
    }

    @Test
    public void openTopic() {
        d.start(new Intent(app, TopicDetailActivity.class).putExtra("topic_id", "11"));
        assertTrue(d.texts().contains("每日打卡"));
        assertTrue(d.texts().contains("今天跑了十公里，状态不错"));
    }

    @Test
    public void followUser_showsInFollowingAndFans() {
        String runner = idOf("13800000001");
        open(UserCenterActivity.class, "user_id", runner);
        d.tap("tv_user_center_focus");
        // The follow record names the followed user, counted by its focusUserId field.
        assertEquals(1, count("follows", "focusUserId", runner));
        d.tap("tv_user_center_fansNum");
        assertTrue(d.texts().contains("演示用户"));
    }
}
