package com.ixnoro.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.module.SelectNearStoreActivity;
import com.ixnoro.module.VipInfoActivity;
import com.ixnoro.start.LoggedIn;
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
import java.util.ArrayList;
import java.util.List;

/**
 * The mine and settings jobs: the app starts, the sample account logs in through the login screen,
 * then each job runs from the screen the mine tab opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineJobsTest {
    static final String PHONE = "13800000000";
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = loggedIn("mine");
    }

    /** The sample account logged in, the guide and this version seen (also used by MinePagesTest). */
    static AppDriver loggedIn(String shots) throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", shots);
        SPUtils.setNotFirstEnter(); // the guide was seen (a restart shows the advert, then the guide otherwise)
        SPUtils.setLastVersionCode(6050);
        return d;
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    // ---------------------------------------------------------------- helpers

    /** Lets the requests behind a step finish (the machine may be slow) until that screen is on top. */
    static void waitFor(AppDriver d, Class<?> screen) {
        for (int i = 0; i < 20 && !screen.isInstance(d.top()); i++) d.settle(500);
    }

    /** The settings screen, as the user opens it: the mine tab, then its settings icon. */
    static void toSettings(AppDriver d) {
        toMine(d);
        assertTrue("设置 is seen on the mine tab", inWindow(d.find("iv_mine_setting_new")) && d.texts().contains("设置"));
        d.tap("iv_mine_setting_new");
    }

    static void toMine(AppDriver d) {
        for (int i = 0; i < 20 && d.find("我的") == null; i++) d.settle(500);
        d.tap("我的");
    }

    /** True when some of the view lies inside the window, where a user sees it (also used by the online, smart gym, membership and main-tab tests). */
    public static boolean inWindow(View v) {
        return v != null && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** The view reaches down to the window's bottom: a list or pager that takes the rest of the screen. */
    public static boolean fillsToBottom(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        return inWindow(v) && v.getGlobalVisibleRect(r) && r.bottom == v.getRootView().getHeight();
    }

    static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    static JsonObject user() {
        return BackendServer.store().find("users", "identifier", PHONE);
    }

    /** A finger tap (down, up) on a view, so that it is pressed while it clicks. */
    private void touch(String id) {
        View v = d.find(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        d.settle(1500);
    }

    /** Drags a view horizontally by dx pixels. */
    private void drag(String id, float dx) {
        View v = d.find(id);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, 5, 0));
        d.settle(300);
    }

    /** The last visible view with that text (a picker's title bar lies over the screen). */
    private void tapLast(String label) {
        List<View> found = new ArrayList<>();
        collect(d.top().getWindow().getDecorView(), label, found);
        assertFalse("no " + label, found.isEmpty());
        found.get(found.size() - 1).performClick();
        d.settle(1500);
    }

    private static void collect(View v, String label, List<View> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), label, out);
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void editProfile() {
        toSettings(d);
        d.tap("ll_personalInfo");
        d.tap("ll_personalInfo_nickname");
        d.type("cet_modify_inputnickname", "跑步的人");
        d.tap("tv_default_toolbar_right");
        d.tap("ll_personalInfo_slogan");
        d.type("et_modify_inputslogan", "每天进步一点");
        d.tap("tv_default_toolbar_right");
        d.tap("ll_personalInfo_sexAndBirthday");
        d.tap("civ_modifySex_woman");
        assertTrue("the sex icons show", ((ImageView) d.find("civ_modifySex_woman")).getDrawable().getIntrinsicWidth() > 0);
        assertTrue("the birthday row inside the window", AppDriver.inWindow(d.find("ll_modify_birthday")));
        d.tap("生日");
        tapLast("确定");
        d.tap("tv_default_toolbar_right");
        d.tap("ll_personalInfo_heightAndWeight");
        drag("hv_modifyHeight", -60 * 5);
        drag("hv_modifyWeight", 60 * 2);
        String height = text(d, "tv_modifyHeight");
        String weight = text(d, "tv_modifyWeight");
        d.tap("tv_default_toolbar_right");

        assertEquals("跑步的人", text(d, "tv_personalInfo_nickname"));
        assertEquals("每天进步一点", text(d, "tv_personalInfo_slogan"));
        assertTrue(text(d, "tv_personalInfo_sexAndBirthday").startsWith("女/"));
        assertEquals(height + "/" + weight, text(d, "tv_personalInfo_heightAndWeight"));
        assertEquals("0", user().get("sex").getAsString());
    }

    @Test
    public void settingsAreKeptAfterARestart() {
        toSettings(d);
        for (String row : new String[] {"ll_personalInfo", "ll_accountSetting", "ll_faceSetting", "ll_clearCache", "ll_private", "ll_playAndDownload", "ll_notify"}) {
            assertTrue(row + " is a row inside the window", inWindow(d.find(row)));
        }
        assertTrue(d.texts().toString(), d.texts().contains("推送设置") && d.texts().contains("清理缓存"));
        d.tap("ll_notify");
        assertTrue(((android.widget.CompoundButton) d.find("switch_notify_receiveComment")).isChecked());
        touch("switch_notify_receiveComment");
        d.back();
        d.tap("ll_private");
        touch("switch_privacy_course");
        d.restart();
        waitFor(d, com.ixnoro.module.MainActivity.class);
        toSettings(d);
        d.tap("ll_notify");
        assertFalse(((android.widget.CompoundButton) d.find("switch_notify_receiveComment")).isChecked());
        d.back();
        d.tap("ll_private");
        assertTrue(((android.widget.CompoundButton) d.find("switch_privacy_course")).isChecked());
    }

    /** 隐私 → 谁可以看我的关注 → 取消: the label and the kept setting stay 仅自己可见. */
    @Test
    public void privacyVisibilityCancelled_leavesTheSetting() {
        toSettings(d);
        d.tap("ll_private");
        d.tap("ll_privacy_focus");
        d.tap("取消");
        assertEquals("仅自己可见", text(d, "tv_privacy_focus"));
        assertEquals(1, BackendServer.store().find("userSettings", "userId", SPUtils.getUserId()).get("focusShow").getAsInt());
    }

    /** 隐私 again after storage is allowed in the system's settings: the storage switch shows it allowed. */
    @Test
    public void privacyStorageAllowed_showsTheStorageSwitchOn() {
        toSettings(d);
        d.tap("ll_private");
        assertFalse(((android.widget.CompoundButton) d.find("switch_privacy_sdcard")).isChecked());
        d.back();
        d.grant("WRITE_EXTERNAL_STORAGE");
        d.tap("ll_private");
        assertTrue(((android.widget.CompoundButton) d.find("switch_privacy_sdcard")).isChecked());
    }

    @Test
    public void clearCache() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        java.nio.file.Files.write(junk.toPath(), new byte[200 * 1024]);
        toSettings(d);
        assertFalse(text(d, "tv_clearCache_cacheSize").startsWith("0"));
        d.tap("ll_clearCache");
        d.tap("tv_ensure");
        assertEquals("0KB", text(d, "tv_clearCache_cacheSize"));
        assertFalse(junk.exists());
    }

    @Test
    public void cancelAccountWithSmsCode() {
        toSettings(d);
        d.tap("ll_accountSetting");
        d.tap("ll_account_deleteAccount");
        d.tap("next_btn");
        String code = BackendServer.smsCode(PHONE);
        assertNotNull(code);
        d.type("code", "000000".equals(code) ? "111111" : "000000");
        d.tap("input_code_next_btn");
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertNotNull(user());
        d.type("code", code);
        d.tap("input_code_next_btn");
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertNull(user());
    }

    @Test
    public void pickTheArea_sendsProvinceCityAndArea() {
        toSettings(d);
        d.tap("ll_personalInfo");
        d.tap("ll_personalInfo_area");
        assertTrue(d.texts().toString(), d.texts().contains("选择省市区"));
        tapLast("确定");
        assertEquals("长沙市", user().get("city").getAsString());
    }

    @Test
    public void memberCardWithoutMembership_opensTheStoreList() {
        toMine(d);
        d.tap("cd_mine_vipInfo_new");
        waitFor(d, SelectNearStoreActivity.class);
        assertTrue("store list, got " + d.top(), d.top() instanceof SelectNearStoreActivity);
        if (d.find("tv_stop") != null) d.tap("tv_stop"); // the location-permission dialog: not now
        assertTrue(d.texts().toString(), d.texts().contains("星河健身 五一广场店"));
    }

    @Test
    public void memberCardTitle_opensTheStoreMembership() {
        user().addProperty("role", 2); // a store member, as a bought card makes the user
        user().addProperty("roleName", "门店会员");
        user().addProperty("endTime", "2099-12-31");
        toMine(d);
        assertTrue(d.texts().toString(), d.texts().contains("有效期至2099-12-31  去续费 >"));
        d.touch("门店会员卡", "0.5", "0.5"); // the card's title, not its 去续费 line
        waitFor(d, VipInfoActivity.class);
        assertTrue("门店会员, got " + d.top(), d.top() instanceof VipInfoActivity);
    }
}
