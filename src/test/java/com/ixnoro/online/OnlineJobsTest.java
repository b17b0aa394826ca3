/*
 * Drives the app's online screens on a Robolectric device of fixed size and checks both what the
 * screens show and what the backend's store holds afterwards. Each test starts from a logged-in
 * session that LoggedIn.start builds on the sample data. Expected list sizes are counted from
 * BackendServer.store(), so they follow the data file rather than numbers fixed in the test. The
 * server is stopped after each test, so every test begins from the file's data again.
 */
package com.ixnoro.online;

import static com.ixnoro.mine.MineJobsTest.inWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.entity.FilterCourse;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.ArticleFilterActivity;
import com.ixnoro.module.CourseFilterActivity;
import com.ixnoro.module.CoursePackageDetailActivity;
import com.ixnoro.module.CourseTrainingActivity;
import com.ixnoro.module.ExerciseArticleDetailActivity;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.OnlineFitnessCourseDetailActivity;
import com.ixnoro.module.TrainingCompleteActivity;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.DirUtils;
import com.dueeeke.videoplayer.player.VideoView;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The online part's jobs through the real screens, against the backend stand-in's sample data:
 * course filter, course and package detail, download, workout to its result, training plans,
 * articles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlineJobsTest {
    /**
     * The driver of the running app: it starts screens, taps by shown text or by view id name,
     * types, and reads the top activity's texts.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh login on a server loaded from the sample data file.
        d = LoggedIn.start("stubs/backend/sample-data.json", "online");
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test's setUp start the server again on the file's data.
        BackendServer.stop();
    }

    /**
     * An explicit intent for one of the app's screens, to be passed to d.start.
     */
    private Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @SuppressWarnings("unchecked")
    private List<FilterCourse> shownCourses() {
        // Reads the adapter's data rather than the drawn rows, so rows scrolled out of the small
        // window still count.
        RecyclerView rv = d.top().findViewById(com.ixnoro.R.id.rv_course_filter);
        // The cast holds only while the filter list uses a BaseQuickAdapter of FilterCourse.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<FilterCourse, ?>) rv.getAdapter()).getData();
    }

    private static int count(String collection) {
        // Gives the number of records a collection holds at the moment of the call, e.g.
        // count("articleComments") before and after a comment is sent.
        return BackendServer.store().all(collection).size();
    }

    @Test
    public void filterCoursesByGoalAndPrice_thenOpenCourseAndPackage() {
        d.start(intent(CourseFilterActivity.class));
        // Before any tap, the list holds every single course and every package together.
        assertEquals("all single courses and packages before any filter",
                count("onlineCourses") + count("coursePackages"), shownCourses().size());
        // The two filters combine, goal 减脂 (fat loss) and price 免费 (free): exactly two entries
        // remain, each asserted to carry that goal and limit 1.
        d.tap("减脂");
        d.tap("免费");
        List<FilterCourse> shown = shownCourses();
        assertEquals(2, shown.size());
        for (FilterCourse c : shown) {
            assertEquals("减脂", c.getGoal());
            assertEquals(1, c.getLimit());
        }
        // The filter bar's counter reflects the two chosen options.
        assertTrue(d.texts().contains("·已选2"));

        d.tap("10分钟燃脂跟练");
        assertTrue(d.top() instanceof OnlineFitnessCourseDetailActivity);
        assertTrue(d.texts().contains("10分钟燃脂跟练"));
        // Starts the filter screen again so the package check begins with no filter set.
        d.start(intent(CourseFilterActivity.class));
        // After the package checkbox is tapped by its view id, only packages are listed, as many
        // as the store holds.
        d.tap("cb_courseFilter_coursePackage");
        assertEquals(count("coursePackages"), shownCourses().size());
        d.tap("21天减脂计划");
        assertTrue(d.top() instanceof CoursePackageDetailActivity);
        assertTrue(d.texts().contains("21天减脂计划"));
        // The package detail shows its first part open, with day 第1天 visible.
        assertTrue("first part open with its days", d.texts().contains("第1天"));
    }

    /** A course package reported from its detail page: the report is sent as the package's. */
    @Test
    public void coursePackageReported_fromItsDetailPage() {
        // Package id 7101 goes in as the intent extra, and the report sent from the menu must
        // carry that same id as its courseId.
        d.start(intent(CoursePackageDetailActivity.class).putExtra("id", "7101"));
        d.tap("iv_course_package_detail_more");
        d.tap("举报");
        assertTrue("report page, got " + d.top(), d.top() instanceof com.ixnoro.module.ReportActivity);
        // The toolbar's right button sends the report, after which the store holds exactly one
        // report with courseId 7101 and reportType 3.
        d.tap("tv_default_toolbar_right");
        List<JsonObject> kept = BackendServer.store().all("sportReports");
        assertEquals(1, kept.size());
        assertEquals("7101", kept.get(0).get("courseId").getAsString());
        assertEquals("3", kept.get(0).get("reportType").getAsString());
    }

    /** A web page of the app opens a course by its id alone (JS bridge 50037, a native target, no part or video). */
    @Test
    public void webPageOpensACourseNamedByItsIdAlone() {
        // The H5 screen loads a page served at the backend's base URL, and the message is then
        // posted straight to the screen.
        d.start(intent(H5Activity.class).putExtra("url", BackendServer.getBaseUrl() + "/v5/hybrid/recruit-partner.html"));
        ((H5Activity) d.top()).postMessage("{\"funcNO\":\"50037\",\"object\":{\"jumpType\":2,"
                + "\"jumpTypeAndroid\":\"com.ixnoro.module.OnlineFitnessCourseDetailActivity\",\"courseId\":\"5102\"}}");
        // Gives the message time to be handled and the course screen to open, then course 5102's
        // name must be shown.
        d.settle(1500);
        assertTrue("course detail, got " + d.top(), d.top() instanceof OnlineFitnessCourseDetailActivity);
        assertTrue(d.texts().toString(), d.texts().contains("腹肌撕裂者"));
    }

    @Test
    public void articleIsRead_liked_andCommented_emptyCommentIsRefused() {
        d.start(intent(ExerciseArticleDetailActivity.class).putExtra("article_id", "6101"));
        assertTrue(d.texts().contains("减脂期怎么吃"));
        // The inWindow check from MineJobsTest requires the title view to lie inside the 360 by
        // 640 dp window.
        assertTrue("the article's title is inside the window", inWindow(d.find("tv_article_detail_title")));
        d.tap("iv_article_detail_praise");
        JsonObject article = BackendServer.store().find("sportArticles", "articleId", "6101");
        // One tap on the praise icon leaves the stored article with favorNum 13.
        assertEquals(13, article.get("favorNum").getAsInt());

        d.tap("tv_article_detail_comment");
        // tap returns false when nothing took the tap, and the store still holds its single
        // comment.
        assertFalse("an empty comment's send is disabled: the tap does nothing", d.tap("tv_submit"));
        assertEquals(1, count("articleComments"));

        d.type("et_input", "学到了");
        d.tap("tv_submit");
        // A typed comment is accepted: the success toast shows and the store now holds 2 comments.
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("articleComments"));
        d.tap("tv_article_detail_commentNum"); // the comment counter scrolls the page to the comments
        assertTrue(d.texts().toString(), d.texts().contains("学到了"));
    }

    @Test
    public void filterArticlesByBodyPart_thenOpenOne() {
        d.start(intent(ArticleFilterActivity.class));
        // Filtering by 腹部 (abdomen) shows the abdomen article and hides article 6101's title.
        d.tap("腹部");
        assertTrue(d.texts().contains("练腹的三个误区"));
        assertFalse("an article on another body part is filtered out", d.texts().contains("减脂期怎么吃"));
        d.tap("练腹的三个误区");
        assertTrue(d.top() instanceof ExerciseArticleDetailActivity);
        assertTrue(d.texts().contains("练腹的三个误区"));
    }

    @Test
    public void filteredArticleTextShowsASpaceForEachNbsp() {
        // Rewrites article 6102's content in the store before the screen loads, so the list
        // receives HTML containing the entity &nbsp;.
        BackendServer.store().find("sportArticles", "articleId", "6102").addProperty("content", "<p>练腹&nbsp;三组</p>");
        d.start(intent(ArticleFilterActivity.class));
        d.tap("腹部");
        // The shown text has a plain space where the entity was.
        assertTrue(d.texts().toString(), d.texts().contains("练腹 三组"));
    }
}
