package com.ixnoro.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the older private-coaching and fitness-class screens' endpoints (OldCoachRoutes): an
 * hour booked is taken and listed in my order until cancelled, signing in needs today's booking,
 * a course ends only once every lesson is had and then takes its review, trial classes are the
 * shop's own.
 */
public class OldCoachRoutesTest {
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();
    private BackendClient client;

    @Before
    public void setUp() throws Exception {
        client = new BackendClient(BackendServer.start(new File("stubs/backend/sample-data.json"), 0));
        assertEquals(Reply.SUCCESS, post("/auth/manager/userLogin", "loginType", "phone", "userName", "13800000000",
                "userPwd", Accounts.sha1("123456")).get("status").getAsInt());
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private JsonObject post(String path, String... kv) throws Exception {
        return client.post(path, kv);
    }

    private static boolean ok(JsonObject reply) {
        return reply.get("status").getAsInt() == Reply.SUCCESS;
    }

    private JsonObject privateDay(String date) throws Exception {
        return post("/auth/pub/queryClassTimeByTeacher", "teacherId", "201", "classId", "4101", "selectDate", date,
                "time", "", "orderId", "4101", "userId", "1").getAsJsonObject("data");
    }

    private JsonObject myCourse() throws Exception {
        return post("/auth/pub/myTeacherClassInfo", "orderId", "4101", "classId", "4101").getAsJsonObject("data");
    }

    private JsonObject book(String at) throws Exception {
        return post("/auth/pub/teacherClassBespeak", "teacherId", "201", "classId", "4101", "beginTime", at,
                "classCount", "10", "classSeq", "0", "orderId", "4101", "userId", "1");
    }

    // ---------------------------------------------------------------- private coaching

    /** A coach's hour with one place: free, booked (taken, in my order, a lesson spent), cancelled (free again). */
    @Test
    public void bookingAnHourTakesItUntilCancelled() throws Exception {
        JsonArray times = privateDay(TOMORROW).getAsJsonArray("times");
        assertFalse(times.toString(), times.toString().contains("\"19:00\""));
        assertTrue("hours the coach doesn't work are taken", times.toString().contains("\"08:00\""));
        assertFalse("an hour he doesn't work", ok(book(TOMORROW + " 08:00:00")));

        assertTrue(ok(book(TOMORROW + " 19:00:00")));
        JsonObject day = privateDay(TOMORROW);
        assertTrue(day.getAsJsonArray("times").toString().contains("\"19:00\""));
        JsonObject mine = day.getAsJsonArray("myClass").get(0).getAsJsonObject();
        assertEquals(TOMORROW + " 19:00", mine.get("time").getAsString());
        assertEquals(1, myCourse().get("class_seq").getAsInt());
        assertFalse("the one place is taken", ok(book(TOMORROW + " 19:00:00")));

        assertTrue(ok(post("/auth/pub/teacherClassCancel", "id", mine.get("id").getAsString())));
        assertFalse(privateDay(TOMORROW).getAsJsonArray("times").toString().contains("\"19:00\""));
        assertEquals(0, privateDay(TOMORROW).getAsJsonArray("myClass").size());
        assertEquals(0, myCourse().get("class_seq").getAsInt());
    }

    /** Signing in takes today's booking of the class, once. */
    @Test
    public void signingInNeedsTodaysBooking() throws Exception {
        assertFalse(ok(post("/auth/pub/updatePrivateReport", "classId", "4101", "userId", "1")));
        JsonObject b = new JsonObject();
        b.addProperty("phone", "13800000000");
        b.addProperty("orderId", "O4101");
        b.addProperty("classId", "4101");
        b.addProperty("teacherId", "201");
        b.addProperty("beginDate", LocalDate.now().toString());
        b.addProperty("classBeginTime", LocalDate.now() + " 23:00");
        b.addProperty("operatorFlag", 0);
        BackendServer.store().add("courseRecords", b);
        assertTrue(ok(post("/auth/pub/updatePrivateReport", "classId", "4101", "userId", "1")));
        assertEquals(1, b.get("operatorFlag").getAsInt());
        assertFalse(ok(post("/auth/pub/updatePrivateReport", "classId", "4101", "userId", "1")));
    }

    /**
     * The course ends only when no lesson is left or ahead (is_over 3); ended (1) it takes no
     * booking, and the review kept for the order is shown as mine.
     */
    @Test
    public void overClassOnceEveryLessonIsHadThenTheReview() throws Exception {
        JsonObject purchase = BackendServer.store().find("coursePurchases", "id", "4101");
        purchase.addProperty("surplusClass", 1);
        assertTrue(ok(book(TOMORROW + " 09:00:00")));
        assertEquals(0, myCourse().get("is_over").getAsInt());
        assertFalse("a lesson is still ahead", ok(post("/auth/pub/overClass", "orderId", "4101")));

        JsonObject booking = BackendServer.store().find("courseRecords", "classBeginTime", TOMORROW + " 09:00");
        booking.addProperty("classBeginTime", LocalDate.now().minusDays(1) + " 09:00");
        assertEquals(3, myCourse().get("is_over").getAsInt());
        assertTrue(ok(post("/auth/pub/overClass", "orderId", "4101")));
        assertEquals(1, myCourse().get("is_over").getAsInt());
        purchase.addProperty("surplusClass", 1);
        assertFalse("an ended course", ok(book(TOMORROW + " 20:00:00")));

        assertEquals(0, myCourse().get("isComment").getAsInt());
        assertFalse(ok(post("/auth/pub/myCommentInfo", "orderId", "4101")));
        assertTrue(ok(post("/auth/pub/commentTeacher", "classId", "4101", "teacherId", "201", "orderId", "4101",
                "class_result", "4", "teacher_result", "5", "area_result", "3", "classNote", "讲解清楚",
                "picList", "http://127.0.0.1/a.png")));
        assertEquals(1, myCourse().get("isComment").getAsInt());
        JsonObject mine = post("/auth/pub/myCommentInfo", "orderId", "4101").getAsJsonObject("data").getAsJsonObject("myComment");
        assertEquals("讲解清楚", mine.get("comment").getAsString());
        assertEquals(5, mine.get("teacher_result").getAsInt());
        assertEquals(1, mine.getAsJsonArray("urlList").size());
    }

    /** Another user's order, or none, is no order of mine. */
    @Test
    public void onlyMyOwnOrders() throws Exception {
        assertFalse(ok(post("/auth/pub/myTeacherClassInfo", "orderId", "9999", "classId", "4101")));
        assertFalse(ok(post("/auth/pub/overClass", "orderId", "9999")));
        assertFalse(ok(post("/auth/pub/orderTrainClass", "teacherId", "204", "classId", "9101",
                "beginTime", TOMORROW + " 10:00:00", "classCount", "10", "orderId", "9101", "userId", "1")));
    }

    /** Trial classes by shop: each shop's own, with its coach. */
    @Test
    public void trialClassesAreTheShopsOwn() throws Exception {
        JsonArray at501 = post("/auth/pub/trialClassByShopId", "beginNum", "1", "limitNum", "20", "shopId", "501").getAsJsonArray("data");
        assertEquals(1, at501.size());
        assertEquals("陈教练", at501.get(0).getAsJsonObject().get("nickname").getAsString());
        JsonArray at101 = post("/auth/pub/trialClassByShopId", "beginNum", "1", "limitNum", "20", "shopId", "101").getAsJsonArray("data");
        assertEquals("私教体验课", at101.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(0, post("/auth/pub/trialClassByShopId", "beginNum", "1", "limitNum", "20", "shopId", "503").getAsJsonArray("data").size());
    }

    // ---------------------------------------------------------------- fitness classes

    /** A fitness lesson booked with my package: the coach's hour is taken, listed, a lesson spent; cancelled, all back. */
    @Test
    public void fitnessLessonBookedAndListed() throws Exception {
        JsonObject card = new JsonObject();
        card.addProperty("phone", "13800000000");
        card.addProperty("order_id", 9101);
        card.addProperty("name", "体适能 10 次卡");
        card.addProperty("quantity", 10);
        BackendServer.store().add("fitnessCards", card);
        String[] day = {"teacherId", "204", "selectDate", TOMORROW, "time", "", "orderId", "9101", "userId", "1"};
        assertFalse(post("/auth/pub/queryTrainByTeacher", day).getAsJsonObject("data").get("times").toString().contains("10:00"));

        assertTrue(ok(post("/auth/pub/orderTrainClass", "teacherId", "204", "classId", "9101",
                "beginTime", TOMORROW + " 10:00:00", "classCount", "10", "orderId", "9101", "userId", "1")));
        JsonObject after = post("/auth/pub/queryTrainByTeacher", day).getAsJsonObject("data");
        assertTrue(after.get("times").toString().contains("10:00"));
        JsonObject mine = after.getAsJsonArray("myClass").get(0).getAsJsonObject();
        assertEquals("孙教练", mine.get("nickname").getAsString());
        JsonObject course = post("/auth/pub/myTrainClassInfo", "orderId", "9101", "teachId", "204").getAsJsonObject("data");
        assertEquals(1, course.get("class_seq").getAsInt());
        assertEquals("10", course.get("class_count").getAsString());
        assertTrue("a fitness lesson is reviewed as a coach's", ok(post("/auth/pub/commentTeacher", "classId", "9101",
                "teacherId", "204", "orderId", "9101", "teacher_result", "5", "classNote", "动作到位")));
        assertEquals(1, post("/auth/pub/myTrainClassInfo", "orderId", "9101", "teachId", "204").getAsJsonObject("data").get("isComment").getAsInt());

        assertTrue(ok(post("/auth/pub/trainClassCancel", "id", mine.get("id").getAsString())));
        assertEquals(0, post("/auth/pub/myTrainClassInfo", "orderId", "9101", "teachId", "204").getAsJsonObject("data").get("class_seq").getAsInt());
        assertFalse(post("/auth/pub/queryTrainByTeacher", day).getAsJsonObject("data").get("times").toString().contains("10:00"));
    }
}
