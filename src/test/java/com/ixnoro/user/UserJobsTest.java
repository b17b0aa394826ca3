/*
 * Runs the account jobs through the current screens with AppDriver, against a backend server
 * started from the sample data. Covered are SMS and password login, password reset and setting, QQ
 * login with phone binding and account merging, profile entry, and face enrolment. Most tests
 * begin at login(), and many then log in by password as the seeded phone through
 * passwordLoginFromScreen. Taps fire requests that finish later, so outcomes are awaited with
 * until, which polls a condition while the driver settles. Effects are checked in SPUtils, toasts
 * and the top activity, and in the server's store through user.
 */
package com.ixnoro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.module.FaceInputActivity;
import com.ixnoro.module.InputPhoneActivity;
import com.ixnoro.module.InputSmsActivity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.module.ResetPwdActivity;
import com.ixnoro.module.user.info.FaceActivity;
import com.ixnoro.module.user.info.GenderActivity;
import com.ixnoro.utils.EncryptUtil;
import com.ixnoro.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The user and account jobs, through the real screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserJobsTest {
    /**
     * The seeded account's phone, which logs in with 123456; the reset test changes that password
     * to abcdef, but only within its own server run.
     */
    private static final String PHONE = "13800000000";
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        LaunchRun.useBackend("stubs/backend/sample-data.json");
        // A new driver for each test, keeping its files under target/launch-user.
        d = new AppDriver(new File("target/launch-user"));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Opens the current login screen and returns it. The 600 ms settle after the first tap keeps
     * the caller's next tap outside the screen's 500 ms window, in which it takes no second tap.
     */
    private Activity login() {
        Activity a = d.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        d.tap("iv_login_privateLegacy");
        d.settle(600); // the screen takes no second tap within 500 ms
        return a;
    }

    /**
     * Finds a user in the server store by one field, e.g. identifier = 13800000000; gives null
     * when none matches.
     */
    private JsonObject user(String field, String value) {
        return BackendServer.store().find("users", field, value);
    }

    /** Lets the requests behind a tap finish (the machine may be slow) until ok holds. */
    private boolean until(BooleanSupplier ok) {
        // At most 20 rounds of 500 ms, about 10 s, then one final check gives the result. A
        // condition that already holds costs no wait.
        for (int i = 0; i < 20 && !ok.getAsBoolean(); i++) d.settle(500);
        return ok.getAsBoolean();
    }

    /**
     * Switches to the password form before typing into its phone and password fields.
     */
    private void passwordLogin(String phone, String password) {
        d.tap("tv_login_switchToPassword");
        d.type("et_login_byPwdPhone", phone);
        d.type("et_login_password", password);
        d.tap("btn_login_login");
    }

    @Test
    public void smsLoginChecksThePhoneThenLogsInWithTheIssuedCode() {
        login();
        // Only seven digits: the app must refuse the number with a toast and stay on the login
        // screen.
        d.type("et_login_bySmsPhone", "1380000");
        d.tap("btn_login_getSms");
        assertTrue(until(() -> ShadowToast.showedToast("请输入正确的手机号")));
        assertTrue(until(() -> d.top() instanceof LoginActivity));

        d.type("et_login_bySmsPhone", "13900000001");
        d.tap("btn_login_getSms");
        assertTrue(until(() -> d.top() instanceof InputSmsActivity));
        String code = BackendServer.smsCode("13900000001");
        assertNotNull(code);
        // The wrong code is made to differ from the issued one: 000000, or 111111 if 000000 was
        // issued. The server must reject it and the app must stay logged out.
        d.type("et_inputsms_code", code.equals("000000") ? "111111" : "000000");
        d.tap("btn_inputsms_next");
        assertTrue(until(() -> ShadowToast.showedToast("验证码错误或已失效")));
        assertFalse(SPUtils.isLogin());

        d.type("et_inputsms_code", code);
        d.tap("btn_inputsms_next");
        assertTrue(until(SPUtils::isLogin));
        assertEquals("13900000001", SPUtils.getPhone());
        // The first SMS login of an unknown phone registers it: the server now holds a user with
        // that identifier.
        assertNotNull(user("identifier", "13900000001"));
        assertTrue(until(() -> d.find("我的") != null)); // the new account opens the mine tab (its points rules)
        d.tap("我的");
        // Polled because the view can exist before it is shown.
        assertTrue(until(() -> d.find("rl_my_integral") != null && d.find("rl_my_integral").isShown()));
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        login();
        d.tap("tv_login_switchToPassword");
        d.type("et_login_byPwdPhone", PHONE);
        // The code goes to the phone typed on the login form. The phone screen's next button is
        // tapped without typing a number, and the code is then read for PHONE.
        d.tap("tv_login_forget_password");
        assertTrue(until(() -> d.top() instanceof InputPhoneActivity));
        d.tap("input_code_next_btn");
        assertTrue(until(() -> d.top() instanceof InputSmsActivity));
        d.type("et_inputsms_code", BackendServer.smsCode(PHONE));
        d.tap("btn_inputsms_next");
        assertTrue(until(() -> d.top() instanceof ResetPwdActivity));
        d.type("et_resetpwd_inputpwd", "abcdef");
        d.tap("btn_resetpwd_complete");
        assertTrue(until(SPUtils::isLogin));

        // Removing is_login and pwd logs out by hand, so the login screen is used again. The old
        // password 123456 must now fail.
        SPUtils.remove("is_login");
        SPUtils.remove("pwd");
        login();
        passwordLogin(PHONE, "123456");
        assertTrue(until(() -> ShadowToast.showedToast("密码错误")));
        d.settle(3000); // the screen takes no second login tap within 3 s
        d.type("et_login_password", "abcdef");
        d.tap("btn_login_login");
        assertTrue(until(SPUtils::isLogin));
    }

    @Test
    public void settingAPasswordKeepsOnlyItsHash() throws Exception {
        passwordLoginFromScreen();
        d.start(new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class).putExtra("phone", PHONE).putExtra("type", 22));
        d.type("et_resetpwd_inputpwd", "abcdef");
        d.tap("btn_resetpwd_complete");
        assertTrue(until(() -> ShadowToast.showedToast("密码设置成功")));
        // Compares with the SHA-1 of abcdef, so a stored plain-text password would fail.
        assertEquals(EncryptUtil.sha1("abcdef"), SPUtils.get("pwd", ""));
    }

    @Test
    public void qqLoginWithoutPhoneBindsAPhone() {
        login();
        d.tap("iv_login_qqLogin");
        assertTrue(until(() -> d.top() instanceof InputPhoneActivity));
        // A QQ login without a phone leaves a server user of identity_type qq whose identifier
        // starts with 999 until a phone is bound.
        JsonObject qqUser = user("identity_type", "qq");
        assertNotNull(qqUser);
        assertTrue(qqUser.get("identifier").getAsString().startsWith("999"));

        d.type("input_phone_et", "13900000002");
        d.tap("input_code_next_btn");
        assertTrue(until(() -> d.top() instanceof InputSmsActivity));
        d.type("et_inputsms_code", BackendServer.smsCode("13900000002"));
        d.tap("btn_inputsms_next");
        assertTrue(until(() -> ShadowToast.showedToast("绑定成功")));
        // The record fetched before binding is read again; its identifier must now be the bound
        // phone.
        assertEquals("13900000002", qqUser.get("identifier").getAsString());
        assertEquals("13900000002", SPUtils.getPhone());
    }

    @Test
    public void bindingARegisteredPhoneOffersToMergeTheAccounts() {
        login();
        d.tap("iv_login_qqLogin");
        assertTrue(until(() -> d.top() instanceof InputPhoneActivity));
        d.type("input_phone_et", PHONE);
        d.tap("input_code_next_btn");
        assertTrue(until(() -> d.top() instanceof InputSmsActivity));
        d.type("et_inputsms_code", BackendServer.smsCode(PHONE));
        d.tap("btn_inputsms_next");
        // The merge screen is matched by the end of its class name, as the test does not import
        // its class.
        assertTrue(until(() -> d.top().getClass().getName().endsWith(".AccountMergeActivity")));
        d.tap("btn_merge_account_confirm");
        // A second confirmation, found by its text rather than an id.
        d.tap("确定");
        assertTrue(until(() -> ShadowToast.showedToast("账号合并成功")));
        JsonObject kept = user("identifier", PHONE); // the phone's account, now with the QQ login
        assertEquals("phone", kept.get("identity_type").getAsString());
        // The kept account stays a phone account and gains a non-empty qq field from the merged QQ
        // login.
        assertFalse(kept.get("qq").getAsString().isEmpty());
        assertTrue(until(() -> kept.get("user_id").getAsString().equals(SPUtils.getUserId())));
        assertEquals("演示用户", SPUtils.get("nickname", ""));
        SPUtils.remove("is_login");
        login();
        passwordLogin(PHONE, "123456"); // the phone's password stays
        assertTrue(until(SPUtils::isLogin));
    }

    @Test
    public void profileAfterRegisteringIsSaved() {
        passwordLoginFromScreen();
        d.start(new Intent(RuntimeEnvironment.getApplication(), GenderActivity.class));
        d.tap("gender_woman_ll");
        d.tap("gender_next_btn");
        d.type("age_year_vet", "1990");
        d.type("age_mouth_vet", "05");
        d.type("age_day_vet", "07");
        // Each next button leads on through the gender, age and weight screens. Weight is saved
        // with the screen's preset values, and the typed 1990 / 05 / 07 must reach the server as
        // brith 1990-05-07.
        d.tap("age_next_btn");
        d.tap("weight_next_btn");
        assertTrue(until(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(com.ixnoro.R.string.weight_save_success))));
        JsonObject u = user("identifier", PHONE);
        assertEquals("1990-05-07", u.get("brith").getAsString());
        assertEquals("170", u.get("hight").getAsString());
    }

    /** The profile screen refuses to start while its birthday still shows the placeholder the code checks for. */
    @Test
    public void completeInformationAsksForTheBirthdayFirst() {
        passwordLoginFromScreen();
        d.start(new Intent(RuntimeEnvironment.getApplication(), com.ixnoro.module.CompleteInformationActivity.class));
        d.tap("btn_completeinformation_start");
        assertEquals("请先选择出生年月", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs in as PHONE with 123456 and waits for SPUtils to report the login, so callers start
     * logged in.
     */
    private void passwordLoginFromScreen() {
        login();
        passwordLogin(PHONE, "123456");
        assertTrue(until(SPUtils::isLogin));
    }

    @Test
    public void faceIsTakenWithTheCameraAndUploaded() {
        passwordLoginFromScreen();
        // Granting the camera permission first skips the request path that the next test goes
        // through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.start(new Intent(RuntimeEnvironment.getApplication(), FaceInputActivity.class));
        d.tap("face_next_btn");
        assertTrue(until(() -> d.top().getClass().getName().endsWith(".CameraSimpleActivity")));
        d.tap("iv_camera_take");
        assertTrue(until(() -> d.top() instanceof FaceInputActivity));
        d.tap("face_next_btn");
        // The second next tap, after the photo returns, uploads it. The server must then hold a
        // faces record for the account's user_id and set faceFlag to 1.
        assertTrue(until(() -> ShadowToast.showedToast("人脸录入成功")));
        String userId = user("identifier", PHONE).get("user_id").getAsString();
        assertNotNull(BackendServer.store().find("faces", "userId", userId));
        assertEquals("1", user("identifier", PHONE).get("faceFlag").getAsString());
    }

    @Test
    public void firstFaceEnrolment_asksForTheCamera_andKeepsItsPhoto() {
        passwordLoginFromScreen();
        Activity face = d.start(new Intent(RuntimeEnvironment.getApplication(), FaceInputActivity.class));
        d.tap("face_next_btn");                      // no camera permission yet: the app's dialog
        d.tap("btn_go");
        // Robolectric records the permission request without answering it. The test grants CAMERA
        // and delivers the result itself, with the request's own code and permissions.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(face).getLastRequestedPermission();
        assertNotNull("the system is asked", asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA); // the system's allow
        face.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(until(() -> d.top().getClass().getName().endsWith(".CameraSimpleActivity")));
        d.tap("iv_camera_take");
        assertTrue(until(() -> d.top() instanceof FaceInputActivity));
        assertEquals(face.getString(com.ixnoro.R.string.face_next),
                ((android.widget.TextView) d.find("face_next_btn")).getText().toString()); // the photo came back
        assertTrue(d.find("tv_delete").isShown());
    }

    /** The app is ended behind the system camera (low memory) while a face photo is taken, then the user backs out of the camera. */
    @Test
    public void faceScreenBroughtBackAfterTheCamera_takesTheCancelledShot() {
        passwordLoginFromScreen();
        Activity face = d.start(new Intent(RuntimeEnvironment.getApplication(), FaceActivity.class)); // made anew, as Android does
        // A cancelled result with no data goes to a newly made screen, which must neither finish
        // nor hide its next button.
        shadowOf(face).callOnActivityResult(FaceActivity.REQUEST_CODE_TAKE_PICTURE, Activity.RESULT_CANCELED, null);
        d.settle(500);
        assertFalse(face.isFinishing());
        assertTrue(d.find("face_next_btn").isShown());
    }
}
