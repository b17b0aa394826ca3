package com.ixnoro.maintabs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.module.MainActivity;
import com.ixnoro.utils.SPUtils;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen after the start and a password login: its five tabs, each with the stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabsTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static List<String> tab(AppDriver d, String title) {
        d.tap(title);
        d.settle(1000);
        System.out.println(title + " " + d.texts());
        return d.texts();
    }

    @Before
    public void setUp() throws Exception {
        LaunchRun.useBackend("stubs/backend/sample-data.json");
    }

    private static AppDriver mainScreen() {
        SPUtils.put("is_first_show_protocol", false);
        SPUtils.setNotFirstGuide();
        AppDriver d = new AppDriver(new File("target/test-shots/main-tabs"));
        d.launch();
        if (d.top() instanceof com.ixnoro.module.SplashAdvActivity) d.tap("tv_splash_skip");
        if (d.top() instanceof com.ixnoro.module.GuideActivity) { // the guide again after an earlier run
            for (int page = 0; page < 4; page++) d.swipe("");
            d.tap("bm_guide_next");
        }
        d.tap("tv_login_switchToPassword");
        d.tap("iv_login_privateLegacy");
        d.type("et_login_byPwdPhone", "13800000000");
        d.type("et_login_password", "123456");
        d.tap("btn_login_login");
        d.settle(2000);
        assertTrue("main screen, got " + d.top(), d.top() instanceof MainActivity);
        return d;
    }

    @Test
    public void newerVersionIsOffered_thenEachTabOpensWithItsData_andKeepsItWhenSwitchingBack() {
        JsonObject v = new JsonObject(); // the stand-in reports a version above the app's 6.0.5.0
        v.addProperty("platform", "android");
        v.addProperty("version", "6.1.0.0");
        v.addProperty("comment", "修复若干问题");
        v.addProperty("is_must", 0);
        v.addProperty("url", "");
        BackendServer.store().add("appVersion", v);
        AppDriver d = mainScreen();
        assertTrue(d.texts().toString(), d.texts().contains("发现新版本") && d.texts().contains("修复若干问题"));
        d.tap("app_version_cancel_btn");
        assertFalse(d.texts().contains("发现新版本"));

        List<String> t = tab(d, "运动");
        assertTrue(t.toString(), t.contains("200") && t.contains("10分钟热身-第1节"));
        t = tab(d, "减脂");
        assertTrue(t.toString(), t.contains("进入减脂商城"));
        t = tab(d, "发现");
        assertTrue(t.toString(), t.contains("今天跑了十公里，状态不错"));
        t = tab(d, "我的");
        assertTrue(t.toString(), t.contains("演示用户"));
        t = tab(d, "运动");
        assertTrue(t.toString(), t.contains("200") && t.contains("10分钟热身-第1节"));
    }
}
