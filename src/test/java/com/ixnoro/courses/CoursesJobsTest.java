package com.ixnoro.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.backend.Reply;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.CourseDetailActivity;
import com.ixnoro.module.MyCourseActivity;
import com.ixnoro.module.OnlineFitnessCourseDetailActivity;
import com.ixnoro.module.TrainingCompleteActivity;
import com.ixnoro.module.home.fitness.FitnessActivity;
import com.ixnoro.module.home.fitness.MyFitnessOrderActivity;
import com.ixnoro.module.home.group.GroupActivity;
import com.ixnoro.module.home.personal.CommentActivity;
import com.ixnoro.module.home.personal.MyTeachListActivity;
import com.ixnoro.module.home.personal.MyTeachOrderActivity;
import com.ixnoro.module.home.mini.MiniActivity;
import com.ixnoro.module.home.mini.MiniDetailActivity;
import com.ixnoro.module.home.small.SmallGroupActivity;
import com.ixnoro.module.home.video.VideoCourseActivity;
import com.ixnoro.module.home.video.VideoProductActivity;
import com.ixnoro.utils.CalendarUtil;
import com.ixnoro.utils.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Store classes: reviews, the group and small-group timetables, fitness classes, the older private coaching, a course's detail, the older video courses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoursesJobsTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "courses");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** A touch on the right end of a star bar (all stars). */
    private void allStars(String id) {
        d.touch(id, "0.999", "0.5");
    }

    /** My courses, exercise records, store classes: review an attended class; without stars it is refused. */
    @Test
    public void reviewAnAttendedClassWithStarsAndText() {
        d.start(intent(MyCourseActivity.class).putExtra("index", 1));
        d.tap("门店课程");
        assertTrue(d.texts().toString(), d.texts().contains("私教减脂课"));
        d.tap("tv_mycourse_courseEvaluate");
        assertTrue("review screen, got " + d.top(), d.top() instanceof TrainingCompleteActivity);

        d.type("et_training_complete_comment", "李教练讲得很细，动作都纠正到位。");
        d.tap("iv_training_complete_send");
        assertEquals("请给内容评分", ShadowToast.getTextOfLatestToast());
        assertEquals(3, BackendServer.store().all("courseComments").size());

        allStars("ratingbar_training_complete_contentScore");
        allStars("ratingbar_training_complete_teacherScore");
        allStars("ratingbar_training_complete_totalScore");
        assertTrue(d.texts().toString(), d.texts().stream().anyMatch(s -> s.startsWith("10分")));
        d.tap("iv_training_complete_send");
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> comments = BackendServer.store().all("courseComments");
        JsonObject mine = comments.get(comments.size() - 1);
        assertEquals("李教练讲得很细，动作都纠正到位。", mine.get("content").getAsString());
        assertEquals(10, mine.get("totalScore").getAsInt());
        assertEquals("201", mine.get("teacherId").getAsString());
        assertEquals(1, BackendServer.store().find("courseRecords", "recordId", "R4090").get("isComment").getAsInt());
    }

    /** The texts of the day page the timetable shows. */
    private List<String> dayPage() {
        ViewPager pager = d.top().findViewById(com.ixnoro.R.id.viewPager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        List<String> out = new ArrayList<>();
        collect(page.getView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The group-class timetable: today's classes, then tomorrow's. */
    @Test
    public void groupTimetableOfTwoDays() {
        d.start(intent(GroupActivity.class));
        List<String> today = dayPage();
        assertTrue(today.toString(), today.contains("燃脂单车"));
        assertTrue(today.contains("晨间瑜伽"));
        assertTrue(!today.contains("搏击操"));
        d.swipe("viewPager");
        List<String> tomorrow = dayPage();
        assertTrue(tomorrow.toString(), tomorrow.contains("搏击操"));
        assertTrue(!tomorrow.contains("燃脂单车"));
    }

    /** Adds to the collection a copy of class `from`, under a new id and name, whose size is zero. */
    private static void addClassOfSizeZero(String collection, String from, int id, String name) {
        JsonObject c = BackendServer.store().find(collection, "class_id", from).deepCopy();
        c.addProperty("class_id", id);
        c.addProperty("class_name", name);
        c.addProperty("class_num", 0);
        BackendServer.store().add(collection, c);
    }

    /** A group class whose size is zero is on its day's page with the others. */
    @Test
    public void groupClassOfSizeZeroListed() {
        addClassOfSizeZero("groupClasses", "5102", 5109, "午间拉伸");
        d.start(intent(GroupActivity.class));
        List<String> today = dayPage();
        assertTrue(today.toString(), today.contains("午间拉伸"));
        assertTrue(today.contains("晨间瑜伽"));
    }

    /** A small-group class of today's timetable opens with its detail. */
    @Test
    public void smallGroupClassDetail() {
        d.start(intent(MiniActivity.class));
        d.tap("小班普拉提");
        assertTrue("class detail, got " + d.top(), d.top() instanceof MiniDetailActivity);
        assertTrue(d.texts().toString(), d.texts().contains("小班普拉提"));
    }

    /** A small-group class whose size is zero is listed with the others. */
    @Test
    public void smallGroupClassOfSizeZeroListed() {
        addClassOfSizeZero("miniClasses", "5201", 5202, "小班拉伸");
        d.start(intent(MiniActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("小班拉伸"));
        assertTrue(d.texts().contains("小班普拉提"));
    }

    /** The older small-group list under its title; the older class comments (CommentActivity) list under theirs. */
    @Test
    public void olderSmallGroupListAndClassComments() {
        d.start(intent(SmallGroupActivity.class));
        List<String> t = d.texts();
        assertTrue(t.toString(), t.indexOf("小团课") == 0 && t.contains("8 周减脂小班"));
        d.start(intent(CommentActivity.class).putExtra("teacherId", "201").putExtra("classId", "5101"));
        t = d.texts();
        assertTrue(t.toString(), t.indexOf("评价详情") == 0 && t.indexOf("小周") < t.indexOf("节奏感很好，出了一身汗。") && t.indexOf("小周") > 0);
    }

    /** Fitness classes: the coaches; booking one needs a bought package. */
    @Test
    public void fitnessClassCoachesNeedAPackage() {
        d.start(intent(FitnessActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("授课教练：孙教练"));
        assertTrue(d.texts().contains("青少年体适能认证"));
        assertTrue(d.texts().contains("无课时包信息"));
        d.tap("授课教练：孙教练");
        assertEquals("请先购买课时包", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof FitnessActivity);
    }

    /** Fitness classes with a bought package (the test marks it bought): the coach's hours of tomorrow, one booked and listed. */
    @Test
    public void fitnessLessonBookedWithAPackage() {
        JsonObject card = new JsonObject();
        card.addProperty("phone", "13800000000");
        card.addProperty("order_id", 9101);
        card.addProperty("name", "体适能 10 次卡");
        card.addProperty("end_time", "2099-12-31");
        card.addProperty("quantity", 10);
        BackendServer.store().add("fitnessCards", card);
        d.start(intent(FitnessActivity.class));
        d.tap("授课教练：孙教练");
        assertTrue("my fitness lessons, got " + d.top(), d.top() instanceof MyFitnessOrderActivity);
        assertTrue(d.texts().toString(), d.texts().contains("还剩10课时"));
        d.tap(CalendarUtil.getWeekTitle(d.top()).get(1));
        d.tap("10:00");
        d.tap("order_btn");
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.texts().toString(), d.texts().contains("还剩9课时"));
        assertTrue(d.texts().toString(), d.texts().contains("星河健身 中心店 | " + CalendarUtil.getNextFormatData(2).get(1) + " 10:00"));
    }

    /** A fitness package bought by a member of store 101: its product (9001) is known, the order is made and Alipay asked. */
    @Test
    public void fitnessPackageBoughtToThePayStep() {
        com.ixnoro.utils.SPUtils.put("shopId", 101); // the user's store, as a member's login gives it
        d.start(intent(FitnessActivity.class));
        d.tap("buy_course_card_ll");
        d.tap("member_read_cb");
        d.tap("member_buy_tv");
        d.install("com.eg.android.AlipayGphone");
        d.tap("zfb_rl");
        d.tap("teach_buy_tv");
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast()); // the Alipay stand-in answers unpaid
        assertEquals(1, BackendServer.store().all("orders").size());
        assertEquals(9001, BackendServer.store().all("orders").get(0).get("product_type_id").getAsInt());
    }

    /** Touches the calendar's cell of the day days after today (the month's grid, Sunday first, under a row of week names). */
    private void calendarDay(int days) {
        java.time.LocalDate today = java.time.LocalDate.now();
        int cell = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + today.getDayOfMonth() - 1 + days;
        int rowPx = (int) (44 * d.top().getResources().getDisplayMetrics().density);
        d.touch("calendarView", String.format(java.util.Locale.ROOT, "%.3f", (cell % 7 + 0.5) / 7), String.valueOf(rowPx * (cell / 7 + 1) + rowPx / 2));
    }

    /**
     * The older private coaching (module/home/personal, by its intent) of a course bought at the store: an hour of
     * tomorrow booked; on its day (the test moves the booking to today) signed in; with every lesson had (the test
     * spends the other nine) the course ended; the coach reviewed and the review shown.
     */
    @Test
    public void olderPrivateCourseBookedSignedInEndedAndReviewed() {
        d.start(intent(MyTeachListActivity.class));
        d.tap("my_teach_order_course_tv");
        assertTrue("my private course, got " + d.top(), d.top() instanceof MyTeachOrderActivity);
        assertTrue(d.texts().toString(), d.texts().contains("还剩10课时"));
        calendarDay(1);
        d.tap("19:00");
        d.tap("order_btn");
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.texts().toString(), d.texts().contains("还剩9课时"));

        String today = java.time.LocalDate.now().toString();
        JsonObject booking = BackendServer.store().find("courseRecords", "orderId", "O4101");
        booking.addProperty("beginDate", today);
        booking.addProperty("classBeginTime", today + " 00:00");
        calendarDay(0);
        assertTrue("the lesson's details above its buttons", d.find("course_title").getTop() < d.find("motion_course_def_btn").getTop());
        d.tap("motion_course_def_btn");
        assertEquals(1, booking.get("operatorFlag").getAsInt());

        BackendServer.store().find("coursePurchases", "id", "4101").addProperty("surplusClass", 0);
        d.back();
        d.tap("my_teach_order_course_tv");
        assertTrue(d.texts().toString(), d.texts().contains("确认结课"));
        d.tap("evaluate_btn");
        assertEquals("结课成功", ShadowToast.getTextOfLatestToast());
        d.tap("发表评论");
        allStars("level_rating_bar");
        allStars("teach_rating_bar");
        allStars("shop_rating_bar");
        d.type("et_comment_content", "动作讲解很细");
        d.tap("tv_commit_comment");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue("back on my course, got " + d.top(), d.top() instanceof MyTeachOrderActivity);
        assertTrue(d.texts().toString(), d.texts().contains("动作讲解很细") && d.texts().contains("非常好"));

        d.start(intent(com.ixnoro.module.home.personal.TeachExperienceActivity.class));
        d.tap("apply_for_course_iv"); // a trial class's buy page: its lesson count is never shown, nor its label
        assertTrue(d.texts().toString(), d.texts().contains("价格") && !d.texts().contains("课时"));
    }

    /** My private course whose order the server no longer has: another day's hours answer with the server's message. */
    @Test
    public void olderPrivateCourseGone_dayQueryShowsTheServersMessage() {
        d.start(intent(MyTeachListActivity.class));
        d.tap("my_teach_order_course_tv");
        BackendServer.store().delete("coursePurchases", "id", "4101");
        calendarDay(1);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    /** My private course on a day whose answer has no list of taken hours (the coach has none): every hour is shown free, the booking offered. */
    @Test
    public void olderPrivateCourseDayWithoutTakenHours_showsEveryHourFree() {
        String path = "/auth/pub/queryClassTimeByTeacher";
        BackendServer.Handler day = BackendServer.handler(path);
        BackendServer.route(path, true, r -> Reply.ok(JsonParser.parseString("{\"myClass\":[]}")));
        try {
            d.start(intent(MyTeachListActivity.class));
            d.tap("my_teach_order_course_tv");
            assertTrue(d.texts().toString(), d.texts().contains("08:00") && d.texts().contains("22:00"));
            d.tap("22:00");
            assertTrue("the booking button under a free hour", d.find("order_btn") != null);
        } finally {
            BackendServer.route(path, true, day);
        }
    }

    /** A store course's detail, opened by a server-driven target, with its comments; an online course's catalogue. */
    @Test
    public void courseDetailAndCatalogue() {
        d.start(intent(MyCourseActivity.class));
        DialogHelper.goToPage(d.top(), "CourseDetailActivity", "{\"productId\":\"4101\",\"shopId\":\"101\"}", 0);
        d.settle(1500);
        assertTrue("course detail, got " + d.top(), d.top() instanceof CourseDetailActivity);
        assertTrue(d.texts().toString(), d.texts().contains("私教减脂课"));
        assertTrue(d.texts().contains("¥299.0"));
        d.tap("view_course_detail_package_tab3"); // the "学员评价" tab scrolls to the comments
        assertTrue(d.texts().toString(), d.texts().contains("很准时，计划合理。"));

        d.start(intent(OnlineFitnessCourseDetailActivity.class).putExtra("course_id", "5102"));
        d.tap("tv_online_course_detail_periodNum");
        assertTrue(d.texts().toString(), d.texts().contains("课程目录"));
        assertTrue("the title above the list", d.texts().indexOf("课程目录") < d.texts().indexOf("卷腹"));
    }

    /** Course 4101's detail, opened from my courses by a server-driven target, at its comments (the "学员评价" tab). */
    private void toTheComments() {
        d.start(intent(MyCourseActivity.class));
        DialogHelper.goToPage(d.top(), "CourseDetailActivity", "{\"productId\":\"4101\",\"shopId\":\"101\"}", 0);
        d.settle(1500);
        d.tap("view_course_detail_package_tab3");
    }

    /** A comment's replies go on past the first page; the next page refused (the comment was removed meanwhile) leaves the list's end offering a retry. */
    @Test
    public void commentReplies_theNextPageRefused_offersARetry() {
        BackendServer.store().find("courseComments", "commentId", "8001").addProperty("commentNum", 11);
        for (int i = 1; i <= 11; i++) {
            JsonObject reply = BackendServer.store().find("courseComments", "commentId", "8002").deepCopy();
            reply.addProperty("commentId", String.valueOf(8900 + i));
            reply.addProperty("parentId", "8001");
            reply.addProperty("reUserId", "9001");
            reply.addProperty("content", "第" + i + "条回复");
            BackendServer.store().add("commentReplies", reply);
        }
        toTheComments();
        d.tap("11条回复");
        BackendServer.store().delete("courseComments", "commentId", "8001");
        for (int i = 0; i < 4; i++) d.touch("rv_comment_reply", "0.5", "0.9", "0.5", "0.1");
        assertTrue(d.texts().toString(), d.texts().contains(RuntimeEnvironment.getApplication().getString(com.ixnoro.R.string.brvah_load_failed)));
    }

    /** A comment's replies refused at first (the comment away on the server for a moment): its top comment praised all the same counts on the course's page. */
    @Test
    public void commentReplies_praisedBeforeTheirFirstPage_theCoursePageCountsIt() {
        JsonObject top = BackendServer.store().find("courseComments", "commentId", "8001");
        top.addProperty("commentNum", 1);
        toTheComments();
        BackendServer.store().delete("courseComments", "commentId", "8001");
        d.tap("1条回复");
        BackendServer.store().add("courseComments", top);
        d.tap("tv_course_reply_praiseNum");
        d.tap("iv_reply_close");
        TextView praise = ((View) d.find("1条回复").getParent()).findViewById(com.ixnoro.R.id.tv_course_package_comment_praiseNum);
        assertEquals("3", praise.getText().toString());
        assertTrue(praise.isSelected());
    }

    /** The course's page made again by the system (a rotation) while a comment's replies are open: the page stays, the replies close. */
    @Test
    public void coursePageMadeAgainWithTheCommentRepliesOpen_staysAndTheRepliesClose() {
        BackendServer.store().find("courseComments", "commentId", "8001").addProperty("commentNum", 1);
        toTheComments();
        d.tap("1条回复");
        assertTrue(d.texts().toString(), AppDriver.inWindow(d.find("rv_comment_reply")));
        com.ixnoro.membership.MembershipTest.madeAgain(d);
        assertTrue("course detail, got " + d.top(), d.top() instanceof CourseDetailActivity);
        assertTrue(d.texts().toString(), d.find("rv_comment_reply") == null);
    }

    /** 咨询 on a course's detail: the greeting message fails on the server (an error answer), the chat with the adviser opens all the same. */
    @Test
    public void courseDetailConsult_greetingFails_stillOpensTheChat() {
        JsonObject ask = new JsonObject();
        ask.addProperty("configName", "ASK_REPLY");
        ask.addProperty("config_url", "{\"name\":\"课程顾问\",\"userId\":\"13800000001\",\"url\":\"\"}");
        ask.addProperty("web_name", "课程顾问");
        BackendServer.store().add("sysConfig", ask);
        BackendServer.route("/pub/methods/sendSingleMsg", false, r -> { throw new IllegalStateException("消息服务不可用"); }); // this JVM's later tests don't send it
        d.start(intent(MyCourseActivity.class));
        DialogHelper.goToPage(d.top(), "CourseDetailActivity", "{\"productId\":\"4101\",\"shopId\":\"101\"}", 0);
        d.settle(1500);
        d.tap("tv_courseDetailActivity_consult");
        assertTrue("chat, got " + d.top(), d.top() instanceof com.ixnoro.module.im.ChatActivity);
    }

    /** Buy on the detail of a course the server no longer has (its detail fails): the tap does nothing, the page stays. */
    @Test
    public void courseDetailNotLoaded_buyTapStaysOnThePage() {
        d.start(intent(MyCourseActivity.class));
        DialogHelper.goToPage(d.top(), "CourseDetailActivity", "{\"productId\":\"4199\",\"shopId\":\"101\"}", 0);
        d.settle(1500);
        d.tap("tv_courseDetailActivity_buyAndAppoint");
        assertTrue("course detail, got " + d.top(), d.top() instanceof CourseDetailActivity);
    }

    /** The class of the data is booked; a class of a type is bought at the user's store; the booking is cancelled in my courses. */
    @Test
    public void bookBuyAndCancelAVideoClass() {
        d.start(new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("天心区天心路 18 号"));
        d.tap("buy_btn");
        assertTrue(d.texts().toString(), d.texts().contains("取消预约"));

        d.tap("right_title_tv");
        assertTrue(d.top() instanceof VideoProductActivity);
        assertTrue(d.texts().toString(), d.texts().contains("跟随视频完成 45 分钟的有氧燃脂操"));
        d.tap("select_shop_tv");
        d.tap("确定");
        assertTrue(d.texts().toString(), d.texts().contains("6人"));
        d.tap("select_time_tv");
        d.tap("确定");
        d.tap("course_detail_bottom_tv");
        assertTrue(d.top() instanceof VideoCourseActivity);
        assertTrue(d.texts().toString(), d.texts().contains("燃脂操") && d.texts().contains("取消课程"));

        d.start(new Intent(RuntimeEnvironment.getApplication(), com.ixnoro.module.home.mycourse.MyCourseActivity.class).putExtra("course_type", "liveClass"));
        assertTrue(d.texts().toString(), d.texts().contains("瑜伽"));
        d.tap("motion_course_order_tv");
        d.tap("tv_Confirm");
        assertTrue(d.texts().toString(), !d.texts().contains("瑜伽"));
    }
}
