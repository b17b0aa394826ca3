/*
 * Checks password login on the login screen, starting from LoggedIn.atLogin, with the sample
 * account's phone number already typed in setUp. Results are read from SPUtils, which holds the
 * login flag, the phone, the profile and the password hash, and from which activity is on top. The
 * server is stopped after each test, so every test starts from the sample data.
 */
package com.ixnoro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.utils.EncryptUtil;
import com.ixnoro.utils.SPUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a password on the login screen, against the backend stand-in's sample account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        // Opens at the login screen rather than logged in, so each test only types the password.
        d = LoggedIn.atLogin("stubs/backend/sample-data.json", "login");
        d.type("et_login_byPwdPhone", "13800000000");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage_rightOneLogsIn() {
        d.type("et_login_password", "654321");
        d.tap("btn_login_login");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the login flag unset and the screen open.
        assertFalse(SPUtils.isLogin());
        assertTrue(d.top() instanceof LoginActivity);

        d.settle(3000); // the screen takes no second login tap within 3 s
        d.type("et_login_password", "123456");
        d.tap("btn_login_login");
        // The second attempt logs in and stores the typed phone.
        assertTrue(SPUtils.isLogin());
        assertEquals("13800000000", SPUtils.getPhone());
        assertFalse("the login screen closes", d.top() instanceof LoginActivity);
    }

    @Test
    public void accountWithoutAWeChatId_logsInAndIsStored() {
        // Removes the weixin field from the sample user's stored record before login, so the login
        // response lacks it.
        BackendServer.store().find("users", "identifier", "13800000000").remove("weixin"); // never bound to WeChat
        d.type("et_login_password", "123456");
        d.tap("btn_login_login");
        assertTrue(SPUtils.isLogin());
        assertEquals("the profile is stored", "演示用户", SPUtils.get("nickname", ""));
        assertFalse("the login screen closes", d.top() instanceof LoginActivity);
    }

    @Test
    public void keepsOnlyThePasswordsHash_withWhichTheKeptAccountLogsInAgain() throws Exception {
        d.type("et_login_password", "123456");
        d.tap("btn_login_login");
        // The kept pwd value equals EncryptUtil.sha1 of the typed password, e.g. sha1("123456").
        assertEquals(EncryptUtil.sha1("123456"), SPUtils.get("pwd", ""));

        SPUtils.remove("is_login"); // the login screen again, as after a token failure
        d.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // With the account kept from the first login, the kept-account button then logs in with no
        // password typed.
        d.tap("iv_login_privateLegacy");
        d.tap("btn_login_loginThisAccount");
        assertTrue(SPUtils.isLogin());
    }

    @Test
    public void tooShortPasswordIsCheckedOnTheScreenBeforeAnyRequest() {
        d.type("et_login_password", "12");
        d.tap("btn_login_login");
        // Two characters fail the screen's length check: the toast shows the login_pwd_len_short
        // string and no login is stored.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.ixnoro.R.string.login_pwd_len_short),
                ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtils.isLogin());
        assertTrue(d.top() instanceof LoginActivity);
    }
}
