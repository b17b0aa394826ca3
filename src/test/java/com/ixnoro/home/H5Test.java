package com.ixnoro.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.H5Activity;
import com.ixnoro.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An in-app web page from the home tab and its JS bridge ("android".postMessage): the page asks for the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H5Test {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void pageAsksForTheUser_bridgeAnswersWithSetUserId() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-h5");
        d.tap("tv_home_shopVAS");
        assertTrue("web page, got " + d.top(), d.top() instanceof H5Activity);
        H5Activity a = (H5Activity) d.top();
        assertTrue(d.texts().toString(), d.texts().contains("示例健身招募门店合作伙伴"));
        assertFalse("the privacy page's answer is for that page only, got " + d.texts(), d.texts().contains("同意"));
        WebView web = a.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/v5/hybrid/recruit-partner.html"));

        a.postMessage("{\"funcNO\":\"50020\"}");
        d.settle(300);
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:setUserId("));
        assertTrue(js, js.contains("\"userId\":\"" + SPUtils.getUserId() + "\""));
        assertTrue(js, js.contains("\"phone\":\"13800000000\""));
    }
}
