package com.ixnoro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.module.GuideActivity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.module.SplashActivity;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.widget.dialogfragment.PrivacyDialogFragment;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start: splash with the privacy dialog on a first run, then the guide, then the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        LaunchRun.useBackend("stubs/backend/sample-data.json");
        d = new AppDriver(new File("target/test-shots/start"));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private PrivacyDialogFragment privacyDialog() {
        return (PrivacyDialogFragment) ((SplashActivity) d.top()).getSupportFragmentManager().findFragmentByTag("Privacy");
    }

    @Test
    public void firstRunAsksConsentThenGuideThenLogin_secondRunSkipsBoth() {
        d.launch();
        assertTrue(d.top() instanceof SplashActivity);
        assertNotNull("privacy dialog on a first run", privacyDialog());

        d.tap("sure");
        assertTrue("guide after agreeing, got " + d.top(), d.top() instanceof GuideActivity);
        assertEquals(false, SPUtils.get("is_first_show_protocol", true));

        for (int page = 0; page < 4; page++) d.swipe("");
        d.tap("bm_guide_next");
        assertTrue("login after the guide, got " + d.top(), d.top() instanceof LoginActivity);

        d.restart();
        assertTrue(d.top() instanceof SplashActivity || d.top() instanceof LoginActivity);
        if (d.top() instanceof SplashActivity) assertNull("no dialog once consent is stored", privacyDialog());
        d.settle(1500);
        assertTrue("second start goes straight to login, got " + d.top(), d.top() instanceof LoginActivity);
    }

    @Test
    public void refusingConsentClosesTheApp() {
        d.launch();
        d.tap("cancel");
        assertNull(d.top());
        assertEquals(true, SPUtils.get("is_first_show_protocol", true));
    }
}
