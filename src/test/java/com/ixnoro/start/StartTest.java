/*
 * Tests the app's start sequence with a fresh driver per test and no login. On a first launch the
 * splash shows the privacy dialog: agreeing stores consent and leads to login, refusing closes the
 * app, and a relaunch skips the dialog. One test instead stops the default backend and logs in
 * through LoggedIn, so the main screen caches a start advert. Later restarts then go through the
 * advert splash, the guide once, and the main screen, with SPUtils flags carrying what each
 * restart remembers.
 */
package com.ixnoro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.module.GuideActivity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.module.MainActivity;
import com.ixnoro.module.SplashActivity;
import com.ixnoro.module.SplashAdvActivity;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.widget.dialogfragment.PrivacyDialogFragment;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: splash with the privacy dialog on a first run, then the login screen (the splash marks the guide
 * as seen); the guide, opened by its intent; a later start with a cached advert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * Replaced inside the advert test by the logged-in driver.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        // The driver is made without launching, so each test chooses launch or start itself.
        LaunchRun.useBackend("stubs/backend/sample-data.json");
        d = new AppDriver(new File("target/test-shots/start"));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private PrivacyDialogFragment privacyDialog() {
        // Null when no fragment tagged Privacy is present, which the second-run check relies on;
        // the cast needs the splash on top.
        return (PrivacyDialogFragment) ((SplashActivity) d.top()).getSupportFragmentManager().findFragmentByTag("Privacy");
    }

    private static void passGuide(AppDriver d) {
        // Four swipes move through the guide pages, then the next button leaves it.
        for (int page = 0; page < 4; page++) d.swipe("");
        d.tap("bm_guide_next");
    }

    /** The advert counts down 4 s of real time (a scheduled executor), then routes. */
    private static void afterTheAdvert(AppDriver d) {
        // Up to 40 rounds of 1 s settled time, leaving early once the advert splash is gone.
        for (int i = 0; i < 40 && d.top() instanceof SplashAdvActivity; i++) d.settle(1000);
    }

    @Test
    public void firstRunAsksConsentThenLogin_secondRunSkipsTheDialog() {
        d.launch();
        assertTrue(d.top() instanceof SplashActivity);
        assertNotNull("privacy dialog on a first run", privacyDialog());

        d.tap("sure");
        assertTrue("login after agreeing, got " + d.top(), d.top() instanceof LoginActivity);
        // Consent is stored as false under the first-show key; the default true would come back if
        // nothing were stored.
        assertEquals(false, SPUtils.get("is_first_show_protocol", true));
        assertFalse(SPUtils.isFirstGuide());

        d.restart();
        // A restart may already be past the splash, so either screen is accepted, and the dialog
        // check applies only on the splash.
        assertTrue(d.top() instanceof SplashActivity || d.top() instanceof LoginActivity);
        if (d.top() instanceof SplashActivity) assertNull("no dialog once consent is stored", privacyDialog());
        d.settle(1500);
        assertTrue("second start goes straight to login, got " + d.top(), d.top() instanceof LoginActivity);
    }

    @Test
    public void theGuideLeadsToLogin() {
        d.start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        passGuide(d);
        assertTrue("login after the guide, got " + d.top(), d.top() instanceof LoginActivity);
        assertFalse(SPUtils.isFirstEnter());
    }

    /** The main screen caches the start advert; the advert start shows the guide once, then goes to the main screen. */
    @Test
    public void withACachedAdvertTheStartShowsItThenTheMainScreen() throws Exception {
        // Stops the backend setUp started, since LoggedIn.start sets one up again with the same
        // data.
        BackendServer.stop();
        d = LoggedIn.start("stubs/backend/sample-data.json", "start-advert");
        assertNotNull("advert cached by the main screen", SPUtils.getSplashAdvData());

        d.restart();
        assertTrue("advert, got " + d.top(), d.top() instanceof SplashAdvActivity);
        assertTrue("the advert's picture fills the page", com.ixnoro.mine.MineJobsTest.fillsToBottom(d.find("iv_splash_adv")));
        afterTheAdvert(d);
        assertTrue("the guide once on the advert start, got " + d.top(), d.top() instanceof GuideActivity);
        assertTrue("the guide's pages fill the page", com.ixnoro.mine.MineJobsTest.fillsToBottom(d.find("banner_guide")));
        passGuide(d);
        assertTrue("main after the guide, got " + d.top(), d.top() instanceof MainActivity);

        // Third start: the guide was passed once, so the advert now leads straight to the main
        // screen.
        d.restart();
        assertTrue("advert, got " + d.top(), d.top() instanceof SplashAdvActivity);
        afterTheAdvert(d);
        assertTrue("main after the advert, got " + d.top(), d.top() instanceof MainActivity);
    }

    @Test
    public void refusingConsentClosesTheApp() {
        d.launch();
        d.tap("cancel");
        // No Activity is left on top: the app has closed.
        assertNull(d.top());
        // Refusing stores nothing, so the default true comes back.
        assertEquals(true, SPUtils.get("is_first_show_protocol", true));
    }
}
