/*
 * Drives the online course screens end to end under Robolectric, against the JSON store that
 * BackendServer serves. Each test edits that store before opening a screen, so the app loads the
 * changed data. setUp logs in with the sample data and tearDown stops the server. Time moves
 * through the driver's pass and settle calls, and bounded loops poll for the next screen or toast.
 * Downloads run on real threads, so some loops sleep until a file grows instead. Assertions read
 * both the views and the store's collections to check what the app sent back.
 */
package com.ixnoro.online;

import static com.ixnoro.mine.MineJobsTest.inWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.event.SingleCourseDownloadCompleteEvent;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.CourseFilterActivity;
import com.ixnoro.module.CoursePackageDetailActivity;
import com.ixnoro.module.CourseTrainingActivity;
import com.ixnoro.module.ExerciseArticleDetailActivity;
import com.ixnoro.module.OnlineFitnessCourseDetailActivity;
import com.ixnoro.module.TrainingCompleteActivity;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.DirUtils;
import com.ixnoro.utils.TempData;
import com.dueeeke.videoplayer.player.VideoView;
import java.io.File;
import java.util.ArrayList;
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
public class OnlineCourseTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "online");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Builds an explicit intent for a screen on the Robolectric application, for use with d.start.
     */
    private Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Counts the documents in a store collection; tests compare it before and after an action to
     * see how many records the app created.
     */
    private static int count(String collection) {
        return BackendServer.store().all(collection).size();
    }

    @Test
    public void startCourse_downloadsItsVideo_thenThePlayerPlays() {
        int plans = count("sportPlans");
        // 200 << 20 is 200 × 1,048,576 = 209,715,200 bytes, which still fits an int, so it can go
        // straight into the JSON property and be compared with file.length() later.
        int size = 200 << 20; // a 200 MB video: the download page follows its bytes
        // Patches the first video of course 5102's first part, so the byte count the app reads for
        // the download comes from here.
        BackendServer.store().find("onlineCourses", "courseId", "5102").getAsJsonArray("courseVideo").get(0).getAsJsonObject()
                .getAsJsonArray("videoList").get(0).getAsJsonObject().addProperty("videoBytes", size);
        d.start(intent(OnlineFitnessCourseDetailActivity.class).putExtra("course_id", "5102"));
        assertTrue("the course and its start button are inside the window",
                inWindow(d.find("tv_online_course_detail_courseName")) && inWindow(d.find("tv_online_fitness_course_start")));
        d.tap("tv_online_fitness_course_start");
        android.widget.ProgressBar loading = (android.widget.ProgressBar) d.find("pb_download_course");
        assertTrue("the download shows a percentage bar", inWindow(loading) && !loading.isIndeterminate() && loading.getMax() == 100);
        // The watcher below appends to both lists in the same callback, so bars.get(i) is the bar
        // value at the moment shown.get(i) appeared.
        List<String> shown = new ArrayList<>(); // the bytes text and the bar at each progress the page shows
        List<Integer> bars = new ArrayList<>();
        ((android.widget.TextView) d.find("tv_download_show")).addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence t, int a, int b, int c) { }
            @Override public void afterTextChanged(android.text.Editable t) { shown.add(t.toString()); bars.add(loading.getProgress()); }
        });
        d.tap("继续下载"); // the download screen asks first on a mobile network
        // At most 100 passes of 300 ms, about 30 s of clock, and the loop stops as soon as the
        // training screen is on top.
        for (int i = 0; i < 100 && !(d.top() instanceof CourseTrainingActivity); i++) d.pass(300);
        d.settle(300); // the training screen's first frames, when it opened at the end of a pass
        // The expected total is built with the app's own conversion plus "M", so the test follows
        // the app's rounding rather than its own.
        String total = CommonUtils.transformByte2Mb(size) + "M";
        assertTrue("the bytes of the whole video, not 0.0M/0.0M: " + shown,
                !shown.isEmpty() && shown.stream().allMatch(t -> t.endsWith("/" + total)));
        // Equal neighbours pass, because the text can change while the whole-number percentage
        // stays the same.
        for (int i = 1; i < bars.size(); i++) assertTrue("the bar grows with the bytes: " + bars, bars.get(i) >= bars.get(i - 1));
        assertTrue("the bar shows a part on the way: " + bars + " " + shown, bars.stream().anyMatch(p -> p > 0 && p < 100));
        // The final text must read total/total, which shows the last progress update came after
        // every byte arrived.
        assertEquals("it ends full: " + shown, total + "/" + total, shown.get(shown.size() - 1));
        assertEquals(100, (int) bars.get(bars.size() - 1));
        // Exactly one new sport plan and one train record: starting the course must write each of
        // them once, not once per progress event.
        assertEquals("today is added to the plan", plans + 1, count("sportPlans"));
        assertEquals("a train record is opened", 1, count("trainRecords"));
        assertTrue("training after the download, got " + d.top(), d.top() instanceof CourseTrainingActivity);

        // The first served video gives the URL, and the app's own helper turns it into a file
        // name, so the test looks at the same path the download wrote to.
        JsonObject served = BackendServer.store().all("servedVideos").get(0);
        File file = new File(DirUtils.getVideoDir(), CommonUtils.getFileNameByUrl(served.get("url").getAsString()));
        assertTrue("the video is in the downloads: " + file, file.isFile());
        // The int size widens to long here; equality means every byte of the 200 MB body reached
        // the file.
        assertEquals(size, file.length());

        VideoView<?> player = d.top().findViewById(com.ixnoro.R.id.vv_course_training);
        assertEquals(VideoView.STATE_PLAYING, player.getCurrentPlayState());
        android.widget.ProgressBar bar = d.top().findViewById(com.ixnoro.R.id.pb_course_training);
        // With a single motion in the course, the training bar reads 100 from the start.
        assertTrue("the only motion plays: 100%", inWindow(bar) && !bar.isIndeterminate() && bar.getProgress() == 100);
    }

    @Test
    public void followWorkoutToItsResultPage() {
        d.start(intent(OnlineFitnessCourseDetailActivity.class).putExtra("course_id", "5102"));
        d.tap("tv_online_fitness_course_start");
        d.tap("继续下载"); // the download screen asks first on a mobile network
        assertTrue(d.top() instanceof CourseTrainingActivity);
        // One settle of 4000 ms moves past the end of the only video, after which the result page
        // should have replaced the training screen.
        d.settle(4000);
        assertTrue("the only video played to its end, got " + d.top(), d.top() instanceof TrainingCompleteActivity);
        assertTrue("the result inside the window, got " + d.texts(), d.texts().stream().anyMatch(t -> t.startsWith("总用时："))
                && d.texts().stream().anyMatch(t -> t.startsWith("预计消耗：")));
    }

    @Test
    public void videoTheServerCannotGive_theDownloadSaysItFailed() {
        JsonObject video = BackendServer.store().find("onlineCourses", "courseId", "5102").getAsJsonArray("courseVideo").get(0)
                .getAsJsonObject().getAsJsonArray("videoList").get(0).getAsJsonObject();
        // Dropping videoFile and pointing videoUrl at a path the server does not hold makes the
        // request fail with 404.
        video.remove("videoFile");
        video.addProperty("videoUrl", BackendServer.getBaseUrl() + "/files/removed-video.mp4"); // gone from the server: 404
        d.start(intent(OnlineFitnessCourseDetailActivity.class).putExtra("course_id", "5102"));
        d.tap("tv_online_fitness_course_start");
        d.tap("继续下载");
        // Same bounded 30 s wait as above, this time for the failure toast instead of a screen.
        for (int i = 0; i < 100 && !"1条链接下载失败".equals(ShadowToast.getTextOfLatestToast()); i++) d.pass(300);
        assertEquals("1条链接下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse("no training without the video", d.top() instanceof CourseTrainingActivity);
    }

    @Test
    public void backFromTheMotionAfterAPartWithoutMotions_playsTheMotionBefore() throws Exception {
        // Course 5101 has two parts; the steps below remove the second part, append the empty
        // part, then add the second part back, giving the order first, empty, second.
        com.google.gson.JsonArray parts = BackendServer.store().find("onlineCourses", "courseId", "5101").getAsJsonArray("courseVideo");
        JsonObject empty = new JsonObject(); // a part of the course with no motions yet, between its two parts
        empty.addProperty("partId", 3);
        empty.addProperty("partName", "拉伸");
        empty.add("videoList", new com.google.gson.JsonArray());
        com.google.gson.JsonElement last = parts.remove(1);
        parts.add(empty);
        parts.add(last);
        d.start(intent(OnlineFitnessCourseDetailActivity.class).putExtra("course_id", "5101"));
        d.tap("tv_online_fitness_course_start");
        d.tap("继续下载");
        for (int i = 0; i < 100 && !(d.top() instanceof CourseTrainingActivity); i++) d.pass(300);
        assertTrue("training after the download, got " + d.top(), d.top() instanceof CourseTrainingActivity);
        // Index 2 is the former second part after the reordering above.
        String nextUrl = TempData.getCourseDetail().getCourseVideo().get(2).getVideoList().get(0).getVideoUrl();
        File next = new File(DirUtils.getVideoDir(), CommonUtils.getFileNameByUrl(nextUrl));
        // Real-time wait of up to 1200 × 50 ms = 60 s until at least 64 KiB is on disk, because
        // the download thread does not follow the Robolectric clock.
        for (int i = 0; i < 1200 && next.length() < 64 * 1024; i++) Thread.sleep(50); // downloaded with the training's start
        android.widget.TextView progress = d.top().findViewById(com.ixnoro.R.id.tv_course_training_progress);
        d.tap("iv_course_training_next");
        // Next must skip the empty part and land on the second motion, and previous must skip it
        // again on the way back; the counter counts motions, not parts.
        assertEquals("2/2  高抬腿", progress.getText().toString());
        d.tap("iv_course_training_previous");
        assertEquals("1/2  开合跳", progress.getText().toString());
        d.back();
    }

    @Test
    public void trainingOpenedWithoutTheCourseInMemory_saysSoInsteadOfCrashing() {
        // With no course detail in memory, the training screen has to report the missing videos
        // through a toast.
        TempData.setCourseDetail(null); // as after the process was restarted on the training screen
        d.start(intent(CourseTrainingActivity.class).putExtra("course_id", "5102").putExtra("plan_type", 5008)
                .putExtra("video", new com.ixnoro.entity.Video()));
        assertEquals("暂无课程视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void courseWithARestBetweenVideos_showsTheRestPage_thenGoesOn() throws Exception {
        d.start(intent(OnlineFitnessCourseDetailActivity.class).putExtra("course_id", "5101"));
        d.tap("tv_online_fitness_course_start");
        d.tap("继续下载");
        // the first video plays once downloaded (in real time), then the rest page: each wait moves the clock by its own time
        for (int i = 0; i < 60 && !d.texts().contains("跳过休息"); i++) {
            // Each pass must move uptime by exactly its own 500 ms; a larger jump would mean time
            // was skipped while the first video played.
            long clock = android.os.SystemClock.uptimeMillis();
            d.pass(500);
            assertEquals("a wait of 500 ms", clock + 500, android.os.SystemClock.uptimeMillis());
        }
        assertTrue("the rest page after the first video, got " + d.top() + " " + d.texts(), d.texts().contains("跳过休息"));
        assertTrue("it names the next motion", d.texts().contains("高抬腿"));
        // the next video's download (started with the training) ends during the rest: the rest stays
        String nextUrl = TempData.getCourseDetail().getCourseVideo().get(1).getVideoList().get(0).getVideoUrl();
        File next = new File(DirUtils.getVideoDir(), CommonUtils.getFileNameByUrl(nextUrl));
        for (int i = 0; i < 1200 && next.length() < 64 * 1024; i++) Thread.sleep(50); // a busy machine downloads slower
        // The served video is 64 KiB in this data, so an exact match means the download finished
        // rather than just passing the loop's threshold.
        assertEquals("the next video is downloaded during the rest", 64 * 1024, next.length());
        // Posts a second completion event for the same file, so the test checks that a late
        // completion does not end the rest page.
        new SingleCourseDownloadCompleteEvent(true, next.getAbsolutePath(), null).post();
        // The settle is longer than a video, so if the rest had ended, the next motion would
        // already have finished.
        d.settle(4000); // longer than a video
        assertTrue("still resting, got " + d.top() + " " + d.texts(), d.texts().contains("跳过休息"));
        d.tap("跳过休息");
        assertFalse(d.texts().contains("跳过休息"));
        android.widget.TextView progress = d.top().findViewById(com.ixnoro.R.id.tv_course_training_progress);
        // Polls for up to 20 × 500 ms until the counter moves to the second motion.
        for (int i = 0; i < 20 && !progress.getText().toString().startsWith("2/"); i++) d.settle(500);
        assertEquals("the next motion plays", "2/2  高抬腿", progress.getText().toString());
    }

    /** The exercise tab's 燃脂 column, whose section carries an advert (sysConfigs): the advert and the column's course show. */
    @Test
    public void exerciseColumnWithAnAdvert_showsTheAdvertAndItsCourse() {
        // Copies the first index advert into section 605's sysConfigs; deepCopy keeps the two
        // store entries from sharing one JSON object.
        com.google.gson.JsonArray adverts = new com.google.gson.JsonArray();
        adverts.add(BackendServer.store().all("indexSysConfigs").get(0).deepCopy());
        BackendServer.store().find("sportSections", "id", "605").add("sysConfigs", adverts);
        d.tap("运动");
        // Opens the column tab labelled 燃脂, whose section 605 now carries the advert.
        d.tap("tab_exercise_column 燃脂");
        assertEquals("the advert", View.VISIBLE, d.find("banner_exercise_adv").getVisibility());
        assertNotNull("the column's course", d.find("HIIT 燃脂"));
    }
}
