/*
 * Drives the logged-in sample account through the mine tab, its settings, and screens opened
 * straight by intent. Each check reads on-screen texts, toasts, or the records the in-process
 * backend keeps. Each test starts from MineJobsTest.loggedIn, and tearDown stops the backend after
 * it. Tests that change server data, by adding records, deleting one, or rerouting a path, do so
 * before opening the screen that loads it. The private helpers page and texts read one page of the
 * history pager by walking its view tree. offerNewerVersion adds the appVersion record that the
 * two version checks then offer.
 */
package com.ixnoro.mine;

import static com.ixnoro.mine.MineJobsTest.PHONE;
import static com.ixnoro.mine.MineJobsTest.fillsToBottom;
import static com.ixnoro.mine.MineJobsTest.loggedIn;
import static com.ixnoro.mine.MineJobsTest.text;
import static com.ixnoro.mine.MineJobsTest.toMine;
import static com.ixnoro.mine.MineJobsTest.toSettings;
import static com.ixnoro.mine.MineJobsTest.user;
import static com.ixnoro.mine.MineJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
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
import java.util.List;

/**
 * More mine and settings jobs (points, histories, messages, feedback, password): the app starts, the
 * sample account logs in through the login screen, then each job runs from the mine tab or its settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MinePagesTest {
    /**
     * The driver for the running test, replaced in each setUp; every tap, type, settle and find
     * goes through it.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        // The name passed as the shots argument of loggedIn keeps this class's shots apart from
        // MineJobsTest, which passes "mine".
        d = loggedIn("mine-pages");
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no test leaves the backend running for
        // the next.
        BackendServer.stop();
    }

    // ---------------------------------------------------------------- helpers

    private static Intent intent(Class<?> screen) {
        // An explicit intent to an app screen; callers add extras such as article_id before
        // d.start opens it.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void pointsAndTheirLog() {
        toMine(d);
        d.tap("rl_my_integral");
        assertEquals("100", text(d, "cat_coin_tv_balance"));
        d.tap("领取"); // one finished task's own button
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The first 领取 found may belong to either finished task, so the balance is 120 (the
        // 20-point task) or 105 (the 5-point one). Both are accepted as substrings of one string.
        assertTrue(text(d, "cat_coin_tv_balance"), "120 105".contains(text(d, "cat_coin_tv_balance")));
        // Checked before the touch at the button's centre (0.5, 0.5), so the touch lands on a
        // visible button.
        assertTrue("一键领取 is seen", MineJobsTest.inWindow(d.find("cat_coin_receive_all_btn")));
        d.touch("cat_coin_receive_all_btn", "0.5", "0.5"); // the other finished task: 20 + 5 in all
        assertEquals("125", text(d, "cat_coin_tv_balance"));
        // The server's user record must hold the same 125 the screen shows, so the points were
        // granted by requests and not only displayed.
        assertEquals(125, user().get("score").getAsInt());
        d.tap("tv_get_log");
        List<String> log = d.texts();
        // The log row is the parent of the 每日签到 text. Its children 0, 1 and 2 are expected to be
        // name, value and date, in that order.
        android.view.ViewGroup row = (android.view.ViewGroup) d.find("每日签到").getParent(); // name | value | date
        assertEquals("+5", ((TextView) row.getChildAt(1)).getText().toString());
        String[] heads = {"point_log_title", "point_log_value", "point_log_time"};
        for (int i = 0; i < 3; i++) { // on one line, each under its heading
            // Vertical spans overlap when each starts above the other's end. For example, child
            // tops 10 and 12 with bottoms 40 and 42 overlap, so the cells share one line.
            assertTrue(row.getChildAt(i).getTop() < row.getChildAt(0).getBottom()
                    && row.getChildAt(0).getTop() < row.getChildAt(i).getBottom());
            // A cell lies under its heading when both have the same left x on screen.
            assertEquals(heads[i], x(d.find(heads[i])), x(row.getChildAt(i)));
        }
        assertTrue(log.toString(), log.contains("每日签到") && log.contains("完善个人资料") && log.contains("注册奖励"));
        // d.texts lists views in tree order, so a smaller index means the row is higher in the
        // list.
        assertTrue(log.indexOf("完善个人资料") < log.indexOf("注册奖励")); // newest first
        assertFalse(log.contains("兑换优惠券")); // spent points are on the other log
    }

    /**
     * Left edge of a view in screen pixels, as getLocationOnScreen fills [x, y].
     */
    private static int x(android.view.View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy[0];
    }

    /** An article is read, collected, praised (useful) and commented on; each tab of the history lists it. */
    @Test
    public void historyAfterReadingCollectingPraisingAndCommenting() {
        // The article is opened by id through its intent extra, not from a list.
        d.start(intent(com.ixnoro.module.ExerciseArticleDetailActivity.class).putExtra("article_id", "6101"));
        d.tap("iv_article_detail_collect");
        d.tap("iv_article_detail_praise");
        d.tap("tv_article_detail_comment");
        d.type("et_input", "学到了");
        d.tap("tv_submit");
        d.back();
        toMine(d);
        d.tap("tv_my_history");
        // Checked on first arrival, before page() moves the pager.
        assertTrue("the history pages take the rest of the screen", fillsToBottom(d.find("vp2_course_list")));
        assertTrue(page(0).toString(), page(0).contains("减脂期怎么吃")); // 历史
        assertTrue(page(1).toString(), page(1).contains("减脂期怎么吃")); // 收藏
        assertTrue(page(2).toString(), page(2).contains("减脂期怎么吃") && page(2).contains("有用(13)")); // 点赞
        assertTrue(page(3).toString(), page(3).contains("学到了") && page(3).contains("减脂期怎么吃")); // 评论
        // Returns the pager to 历史 after page(3) left it on 评论, because d.tap finds the row by its
        // text on the current page.
        page(0);
        d.tap("减脂期怎么吃"); // a row opens its article again
        assertTrue(d.top() instanceof com.ixnoro.module.ExerciseArticleDetailActivity);
        assertTrue(d.texts().contains("减脂期怎么吃"));
    }

    /** A plain post (no topic, no video) read and liked (through the app's own client): the 历史 and 点赞 tabs show its text. */
    @Test
    public void historyOfAReadAndLikedPlainPost_showsItsText() {
        String me = SPUtils.getUserId();
        // Both calls go through the app's own Retrofit interfaces and block for the first reply.
        // The history and the like are therefore stored on the server before the mine tab loads
        // them.
        com.ixnoro.api.RetrofitService.getAPIService(com.ixnoro.api.server.IMineApi.class).addUserHistory("2", "1101", "2001", me).blockingFirst();
        com.ixnoro.api.RetrofitService.getAPIService(com.ixnoro.api.server.ICircleApi.class).toFavorCoterieMessage("1101", me).blockingFirst();
        toMine(d);
        d.tap("tv_my_history");
        assertTrue(page(0).toString(), page(0).contains("今天跑了 5 公里")); // 历史
        assertTrue(page(2).toString(), page(2).contains("今天跑了 5 公里")); // 点赞
    }

    /** The texts on one page of the history screen's pager (its tabs: 历史, 收藏, 点赞, 评论). */
    private List<String> page(int index) {
        ((androidx.viewpager2.widget.ViewPager2) d.find("vp2_course_list")).setCurrentItem(index, false);
        d.settle(500);
        // ViewPager2 holds its pages in an inner RecyclerView, its first child.
        androidx.recyclerview.widget.RecyclerView pages =
                (androidx.recyclerview.widget.RecyclerView) ((android.view.ViewGroup) d.find("vp2_course_list")).getChildAt(0);
        List<String> out = new java.util.ArrayList<>();
        // The holder exists only for a page laid out after the settle; for any other page it is
        // null and this line throws.
        texts(pages.findViewHolderForAdapterPosition(index).itemView, out);
        return out;
    }

    /**
     * Collects non-empty texts depth first. Unlike MineJobsTest.collect, it does not skip hidden
     * views, so a page's texts are read even when the page is not shown.
     */
    private static void texts(android.view.View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void readAMessage() {
        // Opened by intent; 通知 is then tapped by its text to reach the notices list.
        d.start(intent(com.ixnoro.module.im.ConversationListActivity.class));
        d.tap("通知");
        List<String> list = d.texts();
        assertTrue(list.indexOf("活动通知") < list.indexOf("系统通知")); // newest first
        d.tap("本周末门店团课限时开放。");
        assertTrue(d.top() instanceof com.ixnoro.module.MessageDetailActivity);
        assertTrue(d.texts().contains("2026-12-11 09:00:00"));
        // Only the notice that was opened (12) is marked read on the server; notice 11 stays at 0.
        assertEquals(1, BackendServer.store().find("userMessage", "notice_id", "12").get("read_status").getAsInt());
        assertEquals(0, BackendServer.store().find("userMessage", "notice_id", "11").get("read_status").getAsInt());
    }

    @Test
    public void feedbackWithAPhoto_blankTextIsRefused() throws Exception {
        toMine(d);
        d.tap("my_fb_help");
        d.tap("tv_help_online");
        // Three spaces must count as blank and be refused before any request is sent.
        d.type("et_comment", "   ");
        d.tap("tv_default_toolbar_right");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        d.type("et_comment", "跑步机有异响");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Writes a four-byte file named photo.png in the cache directory; only its name is checked
        // later.
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        System.setProperty("picture.pick", photo.getPath()); // what the system's picker gives (the start's -Dpicture.pick)
        d.tap("fiv"); // add a photo
        // Cleared right after the pick, so later picks in the same JVM do not get this file.
        System.clearProperty("picture.pick");
        d.tap("tv_default_toolbar_right");
        assertEquals("反馈已收到，感谢您的宝贵意见~.~", ShadowToast.getTextOfLatestToast());
        List<JsonObject> kept = BackendServer.store().all("feedback");
        assertEquals(1, kept.size());
        assertEquals("跑步机有异响", kept.get(0).get("fbcontext").getAsString());
        // The stored picture URL keeps the picked file's name.
        assertTrue(kept.get(0).get("fbPicUrl").getAsString().endsWith("photo.png"));
    }

    /** The type picked on the feedback page is the one sent, not the one the page opened with. */
    @Test
    public void feedbackTypePickedOnThePage_isTheTypeSent() {
        toMine(d);
        d.tap("my_fb_help");
        d.tap("tv_help_online"); // opens as App应用
        d.tap("ll_feedback_questionType");
        d.tap("健身门店");
        // The label changes on the page first; the sent value is checked on the server below.
        assertEquals("健身门店", text(d, "tv_feedback_questionType"));
        d.type("et_comment", "淋浴间没有热水");
        d.tap("tv_default_toolbar_right");
        assertEquals("反馈已收到，感谢您的宝贵意见~.~", ShadowToast.getTextOfLatestToast());
        List<JsonObject> kept = BackendServer.store().all("feedback");
        assertEquals(1, kept.size());
        // Picking 健身门店 stores fbType "2" on the server.
        assertEquals("2", kept.get(0).get("fbType").getAsString());
    }

    @Test
    public void helpAnswerIsVotedUsefulThenTheVoteIsTakenBack() {
        toMine(d);
        d.tap("my_fb_help");
        assertTrue(d.texts().contains("账号问题"));
        d.tap("如何修改密码？");
        assertEquals("在 我的-设置-账号与安全 中修改密码。", text(d, "tv_helpAnswer_answer"));
        assertEquals("有用(3)", text(d, "tv_helpAnswer_useful"));
        // Each tap toggles the vote: 3 becomes 4 and the view is selected, and a second tap brings
        // the count back to 3.
        d.tap("tv_helpAnswer_useful");
        assertEquals("有用(4)", text(d, "tv_helpAnswer_useful"));
        assertTrue(d.find("tv_helpAnswer_useful").isSelected());
        d.tap("tv_helpAnswer_useful");
        assertEquals("有用(3)", text(d, "tv_helpAnswer_useful"));
    }

    /** A server that pages the questions (ten a page, grouped by type): 课程问题 goes on over page 2, its questions all listed under one header. */
    @Test
    public void helpQuestionsOfAGroupGoingOnOverTheNextPage_areAllListed() {
        // Replaces the server's handler for this path for the rest of the test, so the app's paged
        // requests get real paging.
        BackendServer.route("/auth/manager/selectHelpQueryList", true, r -> { // the sample's three questions stay one page
            List<JsonObject> all = BackendServer.store().all("helpQuestion");
            // Zero-based start of the requested page. With pageSize 10, page 1 starts at 0 and
            // page 2 at 10.
            int size = Integer.parseInt(r.params.get("pageSize")), from = (Integer.parseInt(r.params.get("currentPage")) - 1) * size;
            com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
            // Both ends are clamped to the list size, so a page past the end yields no groups
            // instead of an exception.
            for (JsonObject q : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
                JsonObject last = groups.size() == 0 ? null : groups.get(groups.size() - 1).getAsJsonObject();
                // A new group begins whenever dictValue differs from the previous question's.
                // Grouping restarts on each page, so page 2 opens with its own 课程问题 group.
                if (last == null || !last.get("dictValue").equals(q.get("dictValue"))) {
                    last = new JsonObject();
                    last.add("dictValue", q.get("dictValue"));
                    last.add("queryList", new com.google.gson.JsonArray());
                    groups.add(last);
                }
                last.getAsJsonArray("queryList").add(q);
            }
            return com.ixnoro.backend.Reply.ok(groups);
        });
        // Nine added to the sample's three make twelve. With ten a page, two questions fall on
        // page 2.
        for (int i = 1; i <= 9; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("dictValue", "课程问题");
            q.addProperty("queName", "课程问题" + i);
            q.addProperty("answer", "答案" + i);
            BackendServer.store().add("helpQuestion", q);
        }
        toMine(d);
        d.tap("my_fb_help");
        d.settle(1500);
        int questions = 0, headers = 0;
        // Counts the adapter's data rather than the rows on screen, so rows scrolled out of view
        // still count.
        for (com.ixnoro.entity.QuestionSection s : ((com.ixnoro.adapter.QuestionAdapter) ((androidx.recyclerview.widget.RecyclerView) d.find("rv_help")).getAdapter()).getData()) {
            if (s.isHeader()) headers++; else questions++;
        }
        // Together with two headers, all twelve questions must sit under only two group headers in
        // the app's list, even though the server sends 课程问题 as one group on each page.
        assertEquals("all twelve questions", 12, questions);
        assertEquals("账号问题 and 课程问题, once each", 2, headers);
    }

    @Test
    public void bindQqThenUnbindIt() {
        toSettings(d);
        d.tap("ll_accountSetting");
        d.tap("ll_account_qq"); // the QQ sign-in stand-in authorizes at once
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The open id saved on the device must be the one the server stores for the user.
        String openId = SPUtils.get("qq", "");
        assertFalse(openId.isEmpty());
        assertEquals(openId, user().get("qq").getAsString());
        assertTrue(d.texts().contains("去解绑"));
        d.tap("ll_account_qq");
        d.tap("确定");
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // Unbinding leaves the server field as an empty string, not absent.
        assertEquals("", user().get("qq").getAsString());
        waitFor(d, com.ixnoro.module.LoginActivity.class); // unbinding ends the session
        assertFalse(SPUtils.isLogin());
    }

    @Test
    public void aboutOffersANewerVersion_thenDownloadsIt() throws Exception {
        // Added after login, so only the version checks made from here on see it.
        offerNewerVersion(); // a version above the app's 6.0.5.0, after the start's own check
        toMine(d);
        d.tap("tv_my_about_us");
        assertTrue(d.find("tv_update").isShown());
        d.tap("tv_update");
        assertTrue(d.texts().toString(), d.texts().contains("发现新版本") && d.texts().contains("修复若干问题"));
        d.tap("app_version_sure_btn");
        assertEquals("新版本正在后台下载", ShadowToast.getTextOfLatestToast());
        // The download runs off the main thread, so real time has to pass. The test waits up to
        // 300 × 100 ms = 30 s, pumping the main looper each round so progress reaches the dialog.
        for (int i = 0; i < 300 && !d.texts().contains("100%"); i++) {
            Thread.sleep(100);
            d.settle(100);
        }
        assertTrue(d.texts().toString(), d.texts().contains("新版本已经下载完成，请点击安装"));
        assertTrue(d.find("app_version_sure_btn").isEnabled()); // 安装
    }

    @Test
    public void olderMessageCentreListsMessages_andOpensAStudentCaseWithItsPhotosAndText() {
        String pic = BackendServer.getBaseUrl() + "/files/placeholder.png";
        JsonObject extra = new JsonObject(); // the student case the notice carries
        // The picture lists are JSON-array strings: one URL before and two after, which gives the
        // adapter counts of 1 and 2 checked below.
        extra.addProperty("no_price_url", "[\"" + pic + "\"]");
        extra.addProperty("price_url", "[\"" + pic + "\", \"" + pic + "\"]");
        extra.addProperty("content", "三个月减重 8 公斤");
        extra.addProperty("pic_id", "77");
        extra.addProperty("state", "0");
        extra.addProperty("noticeTextId", "55");
        JsonObject m = new JsonObject();
        m.addProperty("userId", SPUtils.getUserId());
        m.addProperty("notice_id", 13);
        m.addProperty("notice_title", "学员案例");
        m.addProperty("notice_context", "教练邀请你成为学员案例");
        m.addProperty("create_time", "2026-12-12 09:00:00");
        m.addProperty("read_status", 0);
        m.addProperty("msg_type", "22");
        m.add("extraInfo", extra);
        BackendServer.store().add("userMessage", m);
        d.start(intent(com.ixnoro.module.my.messagecenter.MessageCenterActivity.class));
        // The new notice shows beside the sample's own welcome message.
        assertTrue(d.texts().toString(), d.texts().contains("教练邀请你成为学员案例") && d.texts().contains("欢迎使用，您的账号已开通。"));

        d.tap("教练邀请你成为学员案例");
        assertTrue("student case, got " + d.top(), d.top() instanceof com.ixnoro.module.home.StuCaseActivity);
        assertTrue(d.texts().toString(), d.texts().contains("三个月减重 8 公斤") && d.texts().contains("成为教练学员案例"));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) d.find("before_recycler_view")).getAdapter().getItemCount());
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) d.find("after_recycler_view")).getAdapter().getItemCount());
        d.tap("save_btn");
        d.tap("tv_Confirm");
        assertTrue(d.texts().toString(), d.texts().contains("已是学员案例"));
        // The noticeTextId from the notice's extraInfo is what the server stores with the student
        // case.
        assertEquals("55", BackendServer.store().all("stuCase").get(0).get("noticeTextId").getAsString());
    }

    /** The small-group class cards page (a course card message opens it) when no card is on sale. */
    @Test
    public void courseCardsPageWithNoCardOnSale_showsNoError() {
        // Removes the product with id 5401 from the server's miniCardProducts before the page
        // loads.
        BackendServer.store().delete("miniCardProducts", "product_id", "5401");
        // Clears toasts left from login, so the null check below sees only toasts from this page.
        ShadowToast.reset();
        d.start(intent(com.ixnoro.module.home.mini.MiniCardActivity.class));
        assertTrue("course cards page, got " + d.top(), d.top() instanceof com.ixnoro.module.home.mini.MiniCardActivity);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderSettingsDownloadTheNewVersion_askedTwice_toTheWholeFile() throws Exception {
        offerNewerVersion();
        d.start(intent(com.ixnoro.module.my.setting.SystemSettingActivity.class));
        d.tap("rl_check_version");
        android.view.View sure = d.find("app_version_sure_btn");
        // Both clicks come before any settle, so neither lets a started download run before the
        // second click.
        sure.performClick(); // asked twice before the download has begun
        sure.performClick();
        for (int i = 0; i < 300 && !d.texts().contains("100%"); i++) {
            Thread.sleep(100);
            d.settle(100);
        }
        assertTrue(d.texts().toString(), d.texts().contains("100%"));
        // The file name carries the offered version 6.1.0.0.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "ixnoro_6.1.0.0.apk");
        try (java.io.InputStream served = new java.net.URL(BackendServer.getBaseUrl() + "/files/placeholder.png").openStream()) {
            // Equal length to the served file rules out both a cut-off file and one holding the
            // download twice.
            assertEquals(served.readAllBytes().length, apk.length()); // the whole file
        }
    }

    /** A course card not started yet is started from its row's 开启使用 (the row's click view). */
    @Test
    public void courseCardStartedFromItsRow() {
        d.start(intent(com.ixnoro.module.my.CourseCardActivity.class));
        // 开启使用 is found by its text on the row; tv_Confirm then answers the dialog it opens.
        d.tap("开启使用");
        d.tap("tv_Confirm");
        assertEquals("启用成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeTheBoundPhone_afterConfirmingTheOldOne() {
        toSettings(d);
        d.tap("ll_accountSetting");
        d.tap("ll_account_bindPhone");
        d.type("et_modifyPhone_phone", "13800000001"); // not the bound number
        assertTrue(d.texts().toString(), d.texts().contains("手机号与已绑定的手机号不一致"));
        // While the typed number differs from the bound one, the warning shows and the next step
        // stays disabled.
        assertFalse(d.find("btn_modifyPhone_nextStep").isEnabled());
        d.type("et_modifyPhone_phone", PHONE);
        d.tap("btn_modifyPhone_nextStep");
        d.type("input_phone_et", "13900000009");
        d.tap("input_code_next_btn");
        // The SMS code is read from the backend for the new number, as a user would read it from
        // the message.
        d.type("et_inputsms_code", BackendServer.smsCode("13900000009"));
        d.tap("btn_inputsms_next");
        assertEquals("手机号更换成功", ShadowToast.getTextOfLatestToast());
        // The screen masks the new number, keeping its first three and last four digits.
        assertTrue(d.texts().toString(), d.texts().contains("绑定手机：139****0009"));
        assertEquals("13900000009", SPUtils.getPhone());
        // The same user_id (1000) is now found under the new number, so the account record was
        // rekeyed and not recreated.
        assertEquals(1000, BackendServer.store().find("users", "identifier", "13900000009").get("user_id").getAsInt());
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        toSettings(d);
        d.tap("ll_accountSetting");
        d.tap("ll_account_passwordSetting"); // a password is set: an SMS code first
        d.type("et_inputsms_code", BackendServer.smsCode(PHONE));
        d.tap("btn_inputsms_next");
        d.type("et_resetpwd_inputpwd", "abc12345");
        d.tap("btn_resetpwd_complete");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        d.tap("login_out");
        d.tap("确定");
        waitFor(d, com.ixnoro.module.LoginActivity.class);
        LoggedIn.passwordForm(d);
        // Only the first login is made through LoggedIn.logIn; the retry below types just the new
        // password.
        LoggedIn.logIn(d, PHONE, "123456"); // the old one
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof com.ixnoro.module.LoginActivity);
        d.settle(3000); // the screen takes no second login tap within 3 s
        d.type("et_login_password", "abc12345");
        d.tap("btn_login_login");
        waitFor(d, com.ixnoro.module.MainActivity.class);
        assertTrue(d.top() instanceof com.ixnoro.module.MainActivity);
        assertTrue(SPUtils.isLogin());
    }

    @Test
    public void enterpriseWeChatQrCodeIsShownAndSaved() throws Exception {
        toMine(d);
        d.tap("iv_my_contact");
        android.widget.ImageView qr = (android.widget.ImageView) d.find("im_addemprise");
        assertTrue(qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); // the QW_KF config's picture
        // A long press of 1000 ms starts the save.
        d.press("im_addemprise", 1000); // saved on a worker thread
        // Waits up to 200 × 100 ms = 20 s of real time for the worker thread's toast.
        for (int i = 0; i < 200 && !"图片保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            d.settle(100);
        }
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        d.back();
        d.report("mine-after-qr"); // drawn: the avatar is the same picture Glide gave the QR screen
        d.tap("iv_my_contact");    // opened a second time
        // A second opening must show the QR view again, after the mine tab drew the same picture.
        assertTrue(d.find("im_addemprise").isShown());
        d.report("qr-again");
    }

    /** The older mine tab's 联系客服, confirmed, the phone permission refused when asked: no call is started (it needs the permission). */
    @Test
    public void olderMineContactService_phonePermissionRefused_noCallIsMade() {
        androidx.fragment.app.FragmentActivity main = (androidx.fragment.app.FragmentActivity) d.top();
        // Puts the older MineFragment in the main container. commitNow makes its views exist
        // before the taps below.
        main.getSupportFragmentManager().beginTransaction().replace(com.ixnoro.R.id.main_container_fl, new com.ixnoro.module.my.MineFragment()).commitNow();
        d.settle(2000);
        // Records started intents with ACTION_CALL; slot 0 stays null when none is started.
        Intent[] called = LoggedIn.watchStarts(Intent.ACTION_CALL);
        d.tap("contact_service");
        d.tap("tv_Confirm");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(main).getLastRequestedPermission();
        assertTrue("the phone permission is asked", asked != null && java.util.Arrays.asList(asked.requestedPermissions).contains("android.permission.CALL_PHONE"));
        // Every requested permission is answered as denied, since the test feeds the result
        // straight to the activity.
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused); // the user refuses
        d.settle(1500);
        assertNull("no call without the permission", called[0]);
        // The toast text is checked exactly as the app builds it.
        assertEquals("电话权限权限被禁用了，请到设置中手动开启", ShadowToast.getTextOfLatestToast());
        d.back();
    }

    /** The own user page (from the mine tab): its course tab lists the courses the user trained. */
    @Test
    public void ownUserPageListsTheTrainedCourses() {
        com.google.gson.JsonObject trained = new com.google.gson.JsonObject();
        trained.addProperty("userId", SPUtils.getUserId());
        trained.addProperty("courseId", "5102");
        // The training record is stored before the user page loads, so its 课程 tab can list it.
        BackendServer.store().add("trainRecords", trained);
        toMine(d);
        d.tap("ll_mine_userinfo_new");
        // The swipe moves the pager to 课程, where the trained-course list lives.
        d.swipe("cvp_user_center"); // from 动态 to the 课程 page, as a user swipes
        assertTrue(d.texts().toString(), d.texts().contains("发布课程(0门)"));
        androidx.recyclerview.widget.RecyclerView trainedList = (androidx.recyclerview.widget.RecyclerView) d.find("rv_user_center_recentTraining");
        List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) trainedList.getAdapter()).getData();
        // Course 5102 from the training record shows under its product name.
        assertEquals("腹肌撕裂者", ((com.ixnoro.entity.CourseRow) rows.get(0)).getProductName());
    }

    /** The backend offers version 6.1.0.0, whose file is the stand-in's placeholder picture. */
    private static void offerNewerVersion() {
        JsonObject v = new JsonObject();
        v.addProperty("platform", "android");
        v.addProperty("version", "6.1.0.0");
        v.addProperty("comment", "修复若干问题");
        // Added as the numeric field is_must with the value 0.
        v.addProperty("is_must", 0);
        // The file offered is the backend's placeholder.png, which the download test compares by
        // length.
        v.addProperty("url", BackendServer.getBaseUrl() + "/files/placeholder.png");
        BackendServer.store().add("appVersion", v);
    }
}
