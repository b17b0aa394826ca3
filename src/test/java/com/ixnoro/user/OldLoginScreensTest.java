/*
 * Drives the older login, registration, Weixin binding and password-reset screens with AppDriver.
 * Each test opens its screen by an explicit intent after setUp has readied a logged-out app and a
 * backend server seeded from the sample data. A test types an SMS code only after the get-code
 * tap, because it reads that code from BackendServer.smsCode. Results are checked in the app
 * (SPUtils login state, the top activity) and on the server through its in-memory store.
 */
package com.ixnoro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.module.MainActivity;
import com.ixnoro.module.user.login.LoginByCodeActivity;
import com.ixnoro.module.user.pwd.InputCodeActivity;
import com.ixnoro.module.user.pwd.ResetPwdActivity;
import com.ixnoro.module.user.register.BindRegActivity;
import com.ixnoro.module.user.register.RegisterActivity;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.utils.EncryptUtil;
import com.ixnoro.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older login generation (module/user/login, module/user/register): no current screen opens these, so
 * each starts by its intent on the started app, logged out, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldLoginScreensTest {
    /**
     * Assigned anew before every test; all taps and typing go through it by view id name.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        // Runs before every test and is paired with tearDown's stop, so each test gets its own
        // server run.
        d = LoggedIn.atLogin("stubs/backend/sample-data.json", "old-login");
    }

    @After
    public void tearDown() {
        // BackendServer.start also stops a running server and clears its store, accounts and
        // unknown paths, so data one test changed does not reach the next.
        BackendServer.stop();
    }

    private void open(Intent intent) {
        d.start(intent);
        // Checks that the activity on top is the exact class the intent named, so a screen that
        // redirects or finishes at once fails here instead of at a later tap.
        assertEquals(intent.getComponent().getClassName(), d.top().getClass().getName());
    }

    @Test
    public void logInBySmsCode() {
        open(new Intent(RuntimeEnvironment.getApplication(), LoginByCodeActivity.class));
        d.type("login_phone_et", "13800000000");
        d.tap("login_get_code_tv");
        // Read only after the get-code tap, since smsCode gives the code last issued for that
        // phone and null before one is issued.
        d.type("login_pwd_et", BackendServer.smsCode("13800000000"));
        d.tap("read_cb");
        d.tap("login_btn");
        assertTrue(SPUtils.isLogin());
        assertTrue(d.top() instanceof MainActivity);
    }

    /** A user whose account knows this phone's QQ identity signs in with QQ: the server login follows and the main screen opens. */
    @Test
    public void logInByQQ() {
        // The phone's QQ openid goes into a preferences file, and the same openid is set as the qq
        // field of the phone's server account, so the QQ login can be matched to that account.
        RuntimeEnvironment.getApplication().getSharedPreferences("qq_connect_standin", 0).edit().putString("openid", "QQ-OPEN-1380").commit(); // the phone's QQ identity
        BackendServer.store().find("users", "identifier", "13800000000").addProperty("qq", "QQ-OPEN-1380");
        open(new Intent(RuntimeEnvironment.getApplication(), LoginByCodeActivity.class));
        d.tap("login_by_qq_iv");
        assertTrue(SPUtils.isLogin());
        assertTrue("main screen, got " + d.top(), d.top() instanceof MainActivity);
    }

    @Test
    public void registerANewPhoneThenLoggedIn() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        d.type("register_phone_et", "13900000021");
        d.tap("register_get_code_tv");
        d.type("register_get_code_et", BackendServer.smsCode("13900000021"));
        d.type("register_pwd_et", "abc123");
        d.tap("read_cb");
        d.tap("register_btn");
        assertTrue(SPUtils.isLogin());
        assertEquals("13900000021", SPUtils.getPhone());
        assertEquals("only the password's hash is kept", EncryptUtil.sha1("abc123"), SPUtils.get("pwd", ""));
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void bindAWeixinLoginToANewPhone() {
        // The Weixin openid and token are saved before the screen opens, and the login_type extra
        // selects Weixin. After binding, the server user found by that openid must carry the new
        // phone as its identifier.
        SPUtils.put("openid", "wx-open-21");
        SPUtils.put("access_token", "wx-token-21");
        open(new Intent(RuntimeEnvironment.getApplication(), BindRegActivity.class).putExtra("login_type", "weixin"));
        d.type("register_phone_et", "13900000022");
        d.tap("register_get_code_tv");
        d.type("register_get_code_et", BackendServer.smsCode("13900000022"));
        d.type("register_pwd_et", "abc123");
        d.tap("register_pwd_btn");
        assertTrue(SPUtils.isLogin());
        JsonObject user = BackendServer.store().find("users", "weixin", "wx-open-21");
        assertEquals("13900000022", user.get("identifier").getAsString());
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void forgottenPassword_theSixDigitSmsCodeLeadsToTheResetScreen() {
        // Written with its full package because another InputPhoneActivity exists in
        // com.ixnoro.module.
        open(new Intent(RuntimeEnvironment.getApplication(), com.ixnoro.module.user.pwd.InputPhoneActivity.class));
        d.type("input_phone_et", "13800000000");
        d.tap("input_code_next_btn");
        assertTrue("code screen, got " + d.top(), d.top() instanceof InputCodeActivity);
        d.type("code_vet", BackendServer.smsCode("13800000000"));
        // The same button id moves on from both the phone screen and the code screen.
        d.tap("input_code_next_btn");
        assertTrue("reset screen, got " + d.top(), d.top() instanceof ResetPwdActivity);
    }
}
