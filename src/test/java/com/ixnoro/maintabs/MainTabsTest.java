/*
 * Drives the main screen and its tabs after a password login. Most tests start at the login screen
 * with LoggedIn.atLogin and add records to the backend store first, such as a vip card, a home
 * menu or an app version. They then log in, so the main screen loads those records on its first
 * requests. tab and scrollTo are shared steps: tab taps a tab title and waits, and scrollTo brings
 * a view into the window as a user's scroll would. The tests check which screen each tap opens,
 * which views lie inside the window, and the texts the sample data should give. They also check
 * that tabs keep their data after switching back.
 */
package com.ixnoro.maintabs;

import static com.ixnoro.mine.MineJobsTest.inWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.ArticleFilterActivity;
import com.ixnoro.module.CardInfoActivity;
import com.ixnoro.module.ExerciseArticleDetailActivity;
import com.ixnoro.module.MainActivity;
import com.ixnoro.module.OnlineFitnessCourseDetailActivity;
import com.ixnoro.module.TopicDetailActivity;
import com.ixnoro.module.UserCenterActivity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main screen after the start and a password login: its five tabs, each with the stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabsTest {

    /**
     * Each test starts its own backend; it is stopped here after the test.
     */
    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Taps the tab title, waits a second for its data, prints the texts to the test output and
     * returns them.
     */
    private static List<String> tab(AppDriver d, String title) {
        d.tap(title);
        d.settle(1000);
        System.out.println(title + " " + d.texts());
        return d.texts();
    }

    /** Scrolls the screen as a user does until the view with that text is inside the window. */
    private static void scrollTo(AppDriver d, String text) {
        View v = d.find(text);
        // Asking the view's parents to show its whole rectangle makes the enclosing scroll views
        // scroll until it is visible.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        d.settle(300);
    }

    /**
     * The home tab opens on its store card inside the window and scrolls down to the online courses; a card ending
     * within the week shows its reminder together with the face bar (the sample account has no face data), each
     * taking its own touches.
     */
    @Test
    public void homeShowsTheStoreCardFirst_andScrollsToTheOnlineCourses() throws Exception {
        // Starts at the login screen so the vip card exists before the home tab first loads.
        AppDriver d = LoggedIn.atLogin("stubs/backend/sample-data.json", "home-tab");
        JsonObject card = new JsonObject();
        // The card belongs to the sample account, its user id copied from the users record with
        // that phone number.
        card.add("userId", BackendServer.store().find("users", "identifier", "13800000000").get("user_id"));
        card.addProperty("shopName", "星河健身 中心店");
        card.addProperty("shopId", "101");
        // An end date three days ahead falls within the week, so the renewal reminder shows.
        card.addProperty("endTime", java.time.LocalDate.now().plusDays(3).toString());
        BackendServer.store().add("vipCards", card);
        LoggedIn.logIn(d, "13800000000", "123456");
        // The face bar and the reminder must both be inside the window at the same time.
        assertTrue(inWindow(d.find("hhc_homeface_btnjilu")) && inWindow(d.find("tv_home_vip_bottom_remain_buy")));
        // The fractions place the touch at the middle of the view.
        d.touch("tv_home_vip_bottom_remain_buy", "0.5", "0.5"); // a finger on 立即续费
        assertTrue("立即续费 opens the cards, got " + d.top(), d.top() instanceof CardInfoActivity);
        d.back();
        d.touch("iv_home_bottom_vip_remain_dialogclose", "0.5", "0.5"); // a finger on 关闭, not the face bar's 去录入
        // After closing, the reminder's button is no longer found, so find returns null.
        assertTrue("关闭 closes the reminder, got " + d.top(),
                d.top() instanceof MainActivity && d.find("tv_home_vip_bottom_remain_buy") == null);
        TextView store = (TextView) d.find("tv_home_shopTitle");
        assertTrue("the store card is inside the window", inWindow(store) && store.getText().length() > 0);
        // isShown is false when the banner or one of its parents is not visible.
        assertFalse("no blank activity banner without its advert", d.find("banner_main_adv_new").isShown());
        // 200 is the day's total of the sample account's runs.
        assertEquals("the exercise card: the sample account's runs of the day", "200", ((TextView) d.find("tv_home_exercise_kcal")).getText().toString());
        View online = d.find("banner_home_online_fitness_course");
        ((NestedScrollView) d.find("home_scroll")).scrollTo(0, online.getTop());
        d.settle(300);
        assertTrue("the online courses scroll into the window", inWindow(online));
    }

    /** A home menu entry that opens the cards without a parameter (an empty parma, as the sample menus carry). */
    @Test
    public void homeMenuOfTheCardsWithoutParameter_opensTheCards() throws Exception {
        AppDriver d = LoggedIn.atLogin("stubs/backend/sample-data.json", "home-menu-cards");
        JsonObject menu = new JsonObject();
        menu.addProperty("id", 5);
        menu.addProperty("menuName", "会员卡包");
        menu.addProperty("icon", BackendServer.getBaseUrl() + "/files/placeholder.png");
        menu.addProperty("tag", "");
        // The empty parma is the case under test: the entry must open the cards without a
        // parameter.
        menu.addProperty("parma", "");
        menu.addProperty("jumpTypeIos", "");
        // The Android target is named by the activity's simple class name.
        menu.addProperty("jumptypeAndroid", "CardInfoActivity");
        menu.addProperty("menuType", 2);
        BackendServer.store().add("appHomeMenu", menu);
        LoggedIn.logIn(d, "13800000000", "123456");
        scrollTo(d, "会员卡包");
        assertTrue("the menu entry is inside the window", inWindow(d.find("会员卡包")));
        d.tap("会员卡包");
        assertTrue("the menu opens the cards, got " + d.top(), d.top() instanceof CardInfoActivity);
    }

    /** A renew push (its type and record, as the start screens pass them on) opens the main screen, then the store's cards. */
    @Test
    public void renewPushOpensTheStoresCards() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "renew-push");
        // The extras are those the start screens pass on for a renew push.
        d.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("minceType", "renewCard")
                .putExtra("PushNoticeRecord", new com.ixnoro.entity.PushNoticeRecord("101", "", "", 0, 0, null)));
        assertTrue("the push opens the cards, got " + d.top(), d.top() instanceof CardInfoActivity);
        // The store id 101 from the push record must reach the cards screen as its shopId extra.
        assertEquals("101", d.top().getIntent().getStringExtra("shopId"));
    }

    /** 联系门店 on the home tab: the store phone picked from the list is the number dialled. */
    @Test
    public void homeContactUs_dialsThePickedStorePhone() throws Exception {
        AppDriver d = LoggedIn.atLogin("stubs/backend/sample-data.json", "home-contact");
        LoggedIn.logIn(d, "13800000000", "123456");
        scrollTo(d, "tv_home_contact_us");
        d.tap("tv_home_contact_us");
        // Picking the number brings up a confirmation dialog.
        d.tap("0731-00000001");
        assertTrue(d.texts().toString(), d.texts().contains("确定"));
        d.find("tv_ensure").performClick(); // 确定, as a tap does; the dial intent is read before the driver takes it
        // Reading the intent takes it off the shadow's queue; null means nothing was started,
        // which fails the check below.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        d.settle(1500); // the rest of a tap
        assertEquals("tel:0731-00000001", dial == null ? null : String.valueOf(dial.getData()));
    }

    @Test
    public void newerVersionIsOffered_thenEachTabOpensWithItsData_andKeepsItWhenSwitchingBack() throws Exception {
        AppDriver d = LoggedIn.atLogin("stubs/backend/sample-data.json", "main-tabs");
        JsonObject v = new JsonObject(); // the stand-in reports a version above the app's 6.0.5.0
        v.addProperty("platform", "android");
        v.addProperty("version", "6.1.0.0");
        v.addProperty("comment", "修复若干问题");
        v.addProperty("is_must", 0);
        v.addProperty("url", "");
        BackendServer.store().add("appVersion", v); // the main screen asks for it when it opens
        LoggedIn.logIn(d, "13800000000", "123456");
        assertTrue("main screen, got " + d.top(), d.top() instanceof MainActivity);
        assertTrue(d.texts().toString(), d.texts().contains("发现新版本") && d.texts().contains("修复若干问题"));
        // Cancel dismisses the offer; the next assertion checks its title is gone.
        d.tap("app_version_cancel_btn");
        assertFalse(d.texts().contains("发现新版本"));

        List<String> t = tab(d, "运动");
        assertTrue(t.toString(), t.contains("10分钟热身-第1节"));
        // calories joins three texts with spaces, so 200, 120 and 80 give "200 120 80".
        assertEquals("the sample account's runs: 累计消耗 / 跑步机 / 力量器械", "200 120 80", calories(d));
        t = tab(d, "减脂");
        assertTrue(t.toString(), t.contains("进入减脂商城"));
        t = tab(d, "发现");
        assertTrue(t.toString(), t.contains("今天跑了十公里，状态不错"));
        t = tab(d, "我的");
        assertTrue(t.toString(), t.contains("演示用户"));
        // Coming back to the first tab must show the same item and the same numbers, so its data
        // is kept across switches.
        t = tab(d, "运动");
        assertTrue(t.toString(), t.contains("10分钟热身-第1节"));
        assertEquals("200 120 80", calories(d));
    }

    /**
     * Reads the total, treadmill and strength calorie views of the exercise tab, in that order.
     */
    private static String calories(AppDriver d) {
        return ((TextView) d.find("tv_exercise_all_calorie")).getText() + " " + ((TextView) d.find("tv_exercise_run_calorie")).getText()
                + " " + ((TextView) d.find("tv_exercise_str_calorie")).getText();
    }

    @Test
    public void exerciseTabOpensAPlanACourseAnArticleAUserAndATopic() throws Exception {
        // Starts already logged in. Each step opens one screen and backs out to the exercise tab
        // before the next step.
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "exercise-tab");
        tab(d, "运动");
        d.tap("10分钟热身-第1节");
        // The plans screen is recognised by a text ending in the plans title rather than by its
        // activity class.
        assertTrue("the day's plans, got " + d.texts(), d.texts().stream().anyMatch(t -> t.endsWith("训练计划")));
        d.back();
        scrollTo(d, "核心训练");
        d.tap("核心训练");
        assertTrue("course, got " + d.top(), d.top() instanceof OnlineFitnessCourseDetailActivity);
        d.back();
        scrollTo(d, "新手入门：热身的五个动作");
        assertTrue(d.texts().toString(), d.texts().contains("新手入门：热身的五个动作"));
        d.tap("新手入门：热身的五个动作"); // the card opens its article
        assertTrue("article, got " + d.top(), d.top() instanceof ExerciseArticleDetailActivity);
        d.back();
        // The more link opens the article list, from which a second article is opened.
        d.tap("查看更多");
        assertTrue("articles, got " + d.top(), d.top() instanceof ArticleFilterActivity);
        d.tap("减脂期怎么吃");
        assertTrue("article, got " + d.top(), d.top() instanceof ExerciseArticleDetailActivity);
        // Two backs: the article first, then the article list.
        d.back();
        d.back();
        scrollTo(d, "跑步的阿杰");
        d.tap("跑步的阿杰");
        assertTrue("user, got " + d.top(), d.top() instanceof UserCenterActivity);
        d.back();
        scrollTo(d, "#晒出你的训练");
        // Topic names start with "#", so the full text is matched.
        d.tap("#晒出你的训练");
        assertTrue("topic, got " + d.top(), d.top() instanceof TopicDetailActivity);
    }
}
