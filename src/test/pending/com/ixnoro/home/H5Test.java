package com.ixnoro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.module.H5Activity;
import com.ixnoro.utils.SPUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An in-app web page and its JS bridge ("android".postMessage): the page asks for the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H5Test {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        LaunchRun.useBackend("stubs/backend/sample-data.json");
        HomeTests.login();
        d = new AppDriver(new File("target/test-shots/home-h5"));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void pageAsksForTheUser_bridgeAnswersWithSetUserId() {
        String url = BackendServer.getBaseUrl() + "/files/placeholder.png";
        H5Activity.goH5(RuntimeEnvironment.getApplication(), url, "门店详情");
        H5Activity a = (H5Activity) d.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(d.texts().contains("门店详情"));
        WebView web = a.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        a.postMessage("{\"funcNO\":\"50020\"}");
        d.settle(300);
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:setUserId("));
        assertTrue(js, js.contains("\"userId\":\"" + SPUtils.getUserId() + "\""));
        assertTrue(js, js.contains("\"phone\":\"13800000000\""));
    }
}
