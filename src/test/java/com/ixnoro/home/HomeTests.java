package com.ixnoro.home;

import com.ixnoro.launch.AppDriver;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.utils.SPUtils;

import java.io.File;

/** The way into the home jobs: the app's start, the password login of the sample account, the main screen. */
final class HomeTests {
    private HomeTests() {
    }

    static AppDriver loggedIn(String shots) throws Exception {
        LaunchRun.useBackend("stubs/backend/sample-data.json");
        SPUtils.put("is_first_show_protocol", false);
        SPUtils.setNotFirstGuide();
        AppDriver d = new AppDriver(new File("target/test-shots/" + shots));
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
        return d;
    }
}
