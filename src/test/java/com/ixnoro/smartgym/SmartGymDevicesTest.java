/*
 * Drives the app's device screens end to end against a local backend. Each test first seeds
 * backend collections: scan codes, body readings or machine runs. It then reaches a screen either
 * by scanning a generated QR picture from the home tab or by starting an older screen's intent.
 * Finally it checks the shown texts and what the backend stored. setUp logs the sample account in
 * and empties its machine runs, so every count a test asserts comes only from the rows that test
 * adds, and tearDown stops the backend after each test. scan and decode both read the driver's top
 * Activity, so decode must be called while the scanner is on top.
 */
package com.ixnoro.smartgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixnoro.home.ScanTest.qrPicture;
import static com.ixnoro.smartgym.SmartGymTest.run;
import static com.ixnoro.mine.MineJobsTest.inWindow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.HHCCaptureActivity;
import com.ixnoro.module.HealthCheckActivity;
import com.ixnoro.module.HealthCheckListActivity;
import com.ixnoro.module.ScanGuideActivity;
import com.ixnoro.module.mation.appointment.SmartRunActivity;
import com.ixnoro.module.mation.program.TrainProgramActivity;
import com.ixnoro.module.mation.program.TrainResultActivity;
import com.ixnoro.module.mation.program.TrainingActivity;
import com.ixnoro.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Smart gym devices reached by scanning their code (a strength machine, the body-composition scale, a treadmill); the older health screens (personal file, history) by their intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartGymDevicesTest {
    /**
     * Driver of the running app, created fresh in setUp and used by every helper here for taps,
     * typing and reading the top screen.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        // Granted before the app is started, so the scan tests find the camera permission already
        // held when the scanner opens; the tests that never scan get it too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Logs in the sample account; the second argument names the folder under target/test-shots
        // that this suite's screenshots go to.
        d = LoggedIn.start("stubs/backend/sample-data.json", "smartgym");
        BackendServer.store().delete("machineRuns", "user_id", SPUtils.getUserId()); // the runs counted are the test's own, not the sample account's
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no backend is left running into the next test's
        // setUp.
        BackendServer.stop();
    }

    /** The device's code as the backend knows it: its status (NetCode.SCAN_*) and data. */
    private static void deviceCode(String qrcode, int status, JsonObject data) {
        // Every code row gets the same type fields whatever the QR text says, so the scale code is
        // stored as a strength device too; only status and data differ, and the tests tell the
        // destinations apart by those alone.
        JsonObject o = new JsonObject();
        o.addProperty("qrcode", qrcode);
        o.addProperty("status", status);
        o.addProperty("messages", "");
        o.addProperty("deviceType", "strength");
        o.addProperty("deviceTypeName", "器械");
        // data may be null, as the scale code passes it; Gson then stores a JSON null under data
        // rather than leaving the key out.
        o.add("data", data);
        BackendServer.store().add("scanCode", o);
    }

    /** Scans the code from the home tab and waits for the screen the scan leads to. */
    private Activity scan(String text) throws Exception {
        // The home tab's scan button opens the scanner; decode then asserts that it really is on
        // top.
        d.tap("ll_home_nav_scan");
        return decode(text);
    }

    /** The scanner on top reads a picture of the QR code; waits for the screen after it. */
    private Activity decode(String text) throws Exception {
        // Fails early, naming the actual top screen, if the tap did not open the scanner.
        assertTrue("scan screen, got " + d.top(), d.top() instanceof HHCCaptureActivity);
        ((ZXingView) d.top().findViewById(R.id.zxingview_new)).decodeQRCode(qrPicture(text).getPath());
        // Polls until the scanner leaves the top, at most 600 rounds of a 100 ms sleep plus 100 ms
        // settled, about 60 s of real time. A decode that never lands ends the loop, and the
        // caller's instanceof check then fails.
        for (int i = 0; i < 600 && d.top() instanceof HHCCaptureActivity; i++) {
            Thread.sleep(100);
            d.settle(100);
        }
        // A further 1.5 s after the scanner closes, so the next screen has loaded its data before
        // the caller reads it.
        d.settle(1500);
        return d.top();
    }

    /** The text of the shown view with that id name. */
    private String text(String id) {
        // Throws ClassCastException if the view with that name is not a TextView.
        return ((TextView) d.find(id)).getText().toString();
    }

    /** Scan a rowing machine, set 2 sets of 1 rep at 20 kg, follow the video to the result: the session is kept. */
    @Test
    public void scanAMachineAndFollowATrainingProgramme() throws Exception {
        // The device data the scan returns: ids, the name the programme screen shows, and two
        // video addresses served by the local backend.
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", 5);
        data.addProperty("shopId", 101);
        data.addProperty("deviceName", "智能划船机");
        data.addProperty("planUrl", BackendServer.getBaseUrl() + "/files/rowing-plan.mp4");
        data.addProperty("liveUrl", BackendServer.getBaseUrl() + "/files/rowing-live.mp4");
        deviceCode("ixnoro://device/strength/5", 1003, data);

        assertTrue("guide, got " + d.top(), scan("ixnoro://device/strength/5") instanceof ScanGuideActivity);
        d.tap("rl_pratice");
        assertTrue("programme, got " + d.top(), d.top() instanceof TrainProgramActivity);
        assertEquals("智能划船机", text("tv_program_device_name"));
        // Two sets of one rep at 20: the values the result screen and the stored run are checked
        // against below.
        d.type("et_program_times", "2");
        d.type("et_program_weight", "20");
        d.type("et_program_repeat", "1");
        d.tap("tv_program_start");
        assertTrue("training, got " + d.top(), d.top() instanceof TrainingActivity);
        boolean counters = false; // the set (1/2组 …), rep and time counters under the video
        // Each round ORs its check into counters, so the counters need to be seen inside the
        // window only once while the video plays. The loop ends when the training screen gives
        // way, or after 600 rounds.
        for (int i = 0; i < 600 && d.top() instanceof TrainingActivity; i++) {
            Thread.sleep(100);
            d.settle(100);
            // Looked up on whatever is on top, so it is null on a round after the screen changed,
            // which the null check covers.
            TextView set = d.top().findViewById(R.id.name_tv);
            counters |= set != null && set.getText().toString().startsWith("1/2组") && inWindow(set) && inWindow(d.find("time_tv"));
        }
        assertTrue("the counters inside the window", counters);
        assertTrue("result, got " + d.top(), d.top() instanceof TrainResultActivity);
        assertEquals("智能划船机", text("device_name_tv"));
        // The set count shown equals the 2 typed into the times field.
        assertEquals("2组", text("train_count_tv"));
        assertEquals("20", text("weight_tv"));
        // Found by user id; setUp cleared this user's runs, so this is the row the session just
        // wrote.
        JsonObject kept = BackendServer.store().find("machineRuns", "user_id", SPUtils.getUserId());
        assertEquals(20, kept.get("weight").getAsInt());
        // The result screen's calories must equal the stored calorie taken as an integer, whatever
        // value the app computed.
        assertEquals(String.valueOf(kept.get("calorie").getAsInt()), text("train_consume_tv"));
    }

    /** The scale reports two readings; scanning it shows the newest by body part, the history lists both and opens the older. */
    @Test
    public void bodyCompositionReportAndHistory() throws Exception {
        // Two readings of the same user; the one with the later date must be what the scan shows.
        reading("2026-01-05", "80", "26.12", "71");
        reading("2026-02-10", "70", "22.86", "85");
        deviceCode("ixnoro://device/scale/1", 1005, null);

        assertTrue("report, got " + d.top(), scan("ixnoro://device/scale/1") instanceof HealthCheckActivity);
        // The newest reading: its date, its score 85, and the posted weight "70" shown with one
        // decimal place.
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("2026-02-10", "85", "体重 70.0kg")));
        assertTrue(d.texts().toString(), d.texts().contains("BMI 22.86kg/m²"));

        d.tap("mTvHistory");
        assertTrue("history, got " + d.top(), d.top() instanceof HealthCheckListActivity);
        // The history row shows the weight as posted, without the decimal.
        assertTrue(d.texts().toString(), d.texts().contains("体重：70"));
        // Tapping the older row's text opens that reading's report.
        d.tap("体重：80");
        assertTrue("older report, got " + d.top(), d.top() instanceof HealthCheckActivity);
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("2026-01-05", "71", "体重 80.0kg")));
        assertTrue(d.texts().toString(), d.texts().contains("BMI 26.12kg/m²"));
    }

    /** The older smart-run screen (its intent): today's run and the week rank from the machines; start scans a treadmill. */
    @Test
    public void smartRunTodayAndRankThenStartOnATreadmill() throws Exception {
        // Today in the same pattern the runs carry, so both runs count as today's.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        run("99001", "跑友甲", today, 500, 5.0, 1800);
        // This user's run: 1.5 distance over 600 time; the expected speed 9.0 equals 1.5 / (600 /
        // 3600).
        run(SPUtils.getUserId(), "演示用户", today, 120, 1.5, 600);
        d.start(new Intent(RuntimeEnvironment.getApplication(), SmartRunActivity.class));
        assertEquals("120", text("mTvConsumeHot"));
        assertEquals("1.5", text("mTvDistance"));
        assertEquals("9.0", text("mTvSpeed"));
        // The other runner must appear in the week rank.
        assertTrue(d.texts().toString(), d.texts().contains("跑友甲"));
        d.tap("mBtnRunStart");
        // decode sits inside the message argument, which Java evaluates before the instanceof
        // operand. So the treadmill is scanned first, and the check then sees the screen the scan
        // returned to.
        assertTrue("back on the run screen, got " + decode("ixnoro://device/treadmill/7"), d.top() instanceof SmartRunActivity);
        // The scan record the backend keeps under this user's id must carry the treadmill's type
        // name.
        JsonObject scanned = BackendServer.store().find("scanRecord", "userId", SPUtils.getUserId());
        assertEquals("跑步机", scanned.get("deviceTypeName").getAsString());
    }

    /** The older health screen (its intent): the personal file tab saves height and weight and shows them again. */
    @Test
    public void personalFileIsSavedAndShownAgain() {
        // Fully qualified because this HealthCheckActivity shares its simple name with the one
        // imported from the module package.
        Intent older = new Intent(RuntimeEnvironment.getApplication(), com.ixnoro.module.mation.healthcheck.HealthCheckActivity.class);
        d.start(older);
        assertTrue(d.texts().toString(), d.texts().contains("个人档案"));
        // Moves the pager to the tab holding the height and weight fields before typing; the same
        // swipe is repeated after reopening.
        d.swipe("viewpager");
        d.type("mEtHeight", "175");
        d.type("mEtHeavy", "70");
        d.tap("mSureBtn");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        JsonObject file = BackendServer.store().find("selfInfo", "userId", SPUtils.getUserId());
        // The backend keeps the height under the key hight.
        assertEquals("175", file.get("hight").getAsString());
        // Leaves the screen and opens a new instance, so the values shown below must come from
        // loading them again, not from the old fields.
        d.back();
        d.start(older);
        d.swipe("viewpager");
        assertEquals("175", text("mEtHeight"));
        assertEquals("70", text("mEtHeavy"));
    }

    /** The older history screen (its intent): the scale's readings newest first; a reading opens its report. */
    @Test
    public void olderHistoryScreenOpensAReading() {
        reading("2026-01-05", "80", "26.12", "71");
        reading("2026-02-10", "70", "22.86", "85");
        d.start(new Intent(RuntimeEnvironment.getApplication(), com.ixnoro.module.mation.healthcheck.HistoryRecordsActivity.class));
        // The summary line joins the weight with the body fat that every reading() row carries.
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("2026-02-10", "体重70kg,体脂18.5%")));
        // Tapping the older date opens its detail, with that reading's score and date.
        d.tap("2026-01-05");
        assertTrue("detail, got " + d.top(), d.top() instanceof com.ixnoro.module.mation.healthcheck.HistoryDetailActivity);
        assertEquals("71", text("mTvFitNess"));
        assertEquals("2026-01-05", text("mTvTime"));
    }

    /** A reading as the scale posts it to the backend for the logged-in user. */
    private static void reading(String date, String weight, String bmi, String score) {
        // One bodyInfo row for the logged-in user. Only date, weight, bmi and score vary between
        // calls; the other measures are fixed strings.
        JsonObject o = new JsonObject();
        o.addProperty("user_id", SPUtils.getUserId());
        o.addProperty("create_date", date);
        o.addProperty("weight", weight);
        o.addProperty("bmi", bmi);
        o.addProperty("score", score);
        o.addProperty("bodyfat", "18.5");
        o.addProperty("bone", "2.8");
        o.addProperty("water", "58");
        o.addProperty("muscle", "52");
        o.addProperty("protein", "17");
        o.addProperty("subfat", "15");
        o.addProperty("visfat", "6");
        o.addProperty("bodyage", "30");
        o.addProperty("body_shape", "4");
        BackendServer.store().add("bodyInfo", o);
    }
}
