/*
 * Brings the app from a cold start to a logged-in main screen for the test suites. atLogin sets up
 * the backend with a data file, marks the privacy prompt as agreed, launches, passes the advert
 * splash and guide if they appear, and switches to the password form. logIn types the account and
 * taps login, and start chains the two and asserts the login took. The preference must be written
 * before launch, and passwordForm expects the login screen on top. watchStarts lets a test see
 * which Activity starts of an action the app makes.
 */
package com.ixnoro.start;

import static org.junit.Assert.assertTrue;

import com.ixnoro.launch.AppDriver;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.module.GuideActivity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.module.SplashAdvActivity;
import com.ixnoro.utils.SPUtils;

import java.io.File;

/**
 * The way into every job: the backend stand-in with a data file, the app's start (privacy already agreed),
 * the password login on the login screen, the main screen.
 */
public final class LoggedIn {
    /**
     * Only static helpers, so no instances are made.
     */
    private LoggedIn() {
    }

    /** The sample account 13800000000 / 123456. */
    public static AppDriver start(String dataFile, String shots) throws Exception {
        return start(dataFile, shots, "13800000000", "123456");
    }

    public static AppDriver start(String dataFile, String shots, String phone, String password) throws Exception {
        AppDriver d = atLogin(dataFile, shots);
        logIn(d, phone, password);
        // Checked through the stored login flag rather than the screen, so a failed login stops
        // the caller here.
        assertTrue("logged in as " + phone, SPUtils.isLogin());
        return d;
    }

    /** On the password form: types the account and taps login. */
    public static void logIn(AppDriver d, String phone, String password) {
        d.type("et_login_byPwdPhone", phone);
        d.type("et_login_password", password);
        d.tap("btn_login_login");
        // 2 s of settled time for the login request and the screen change after it.
        d.settle(2000);
    }

    /** The login screen after the start, switched to the password form with the agreement ticked. */
    public static AppDriver atLogin(String dataFile, String shots) throws Exception {
        LaunchRun.useBackend(dataFile);
        // Written before launch, so the start already finds consent stored.
        SPUtils.put("is_first_show_protocol", false);
        // Screenshots go to a folder named by shots under target/test-shots.
        AppDriver d = new AppDriver(new File("target/test-shots/" + shots));
        d.launch();
        if (d.top() instanceof SplashAdvActivity) d.tap("tv_splash_skip");
        if (d.top() instanceof GuideActivity) { // the advert start's guide (once, until it is passed)
            // Four swipes and then the next button, the same steps StartTest uses to pass the
            // guide.
            for (int page = 0; page < 4; page++) d.swipe("");
            d.tap("bm_guide_next");
        }
        assertTrue("login screen after the start, got " + d.top(), d.top() instanceof LoginActivity);
        passwordForm(d);
        return d;
    }

    /** Watches the Activities the app starts: the holder keeps the last started intent of that action (none: null). */
    public static android.content.Intent[] watchStarts(String action) {
        // A one-slot array serves as a holder that the anonymous monitor writes to and the caller
        // reads later.
        android.content.Intent[] started = new android.content.Intent[1];
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().addMonitor(new android.app.Instrumentation.ActivityMonitor() {
            @Override
            public android.app.Instrumentation.ActivityResult onStartActivity(android.content.Intent intent) {
                // Overwritten on every matching start, so the slot holds the last one; starts with
                // other actions leave it unchanged.
                if (action.equals(intent.getAction())) started[0] = intent;
                // The monitor supplies no result of its own, so the start goes on as usual.
                return null;
            }
        });
        return started;
    }

    /** On the login screen (also again after a logout): the password form, the agreement ticked. */
    public static void passwordForm(AppDriver d) {
        // Switches the login screen to its password form before the agreement tick.
        d.tap("tv_login_switchToPassword");
        d.tap("iv_login_privateLegacy");
    }
}
