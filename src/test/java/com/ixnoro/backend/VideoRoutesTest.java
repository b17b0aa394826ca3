package com.ixnoro.backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of the older video courses' routes (VideoRoutes): places, bookings, buying, check-in, the customer's stores. */
public class VideoRoutesTest {
    private BackendClient client;
    private String userId;

    @Before
    public void setUp() throws Exception {
        client = new BackendClient(BackendServer.start(new File("stubs/backend/sample-data.json"), 0));
        JsonObject login = post("/auth/manager/userLogin", "loginType", "phone", "userName", "13800000000",
                "userPwd", Accounts.sha1("123456"));
        assertEquals(Reply.SUCCESS, login.get("status").getAsInt());
        userId = login.getAsJsonObject("data").get("user_id").getAsString();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private JsonObject post(String path, String... kv) throws Exception {
        return client.post(path, kv);
    }

    private static void ok(JsonObject reply) {
        assertEquals(reply.toString(), Reply.SUCCESS, reply.get("status").getAsInt());
    }

    private static void refused(String messages, JsonObject reply) {
        assertEquals(reply.toString(), Reply.FAILURE, reply.get("status").getAsInt());
        assertEquals(messages, reply.get("messages").getAsString());
    }

    /** The class of the list with that id, as the video list screen reads it. */
    private JsonObject listed(int classId) throws Exception {
        for (JsonElement e : post("/auth/pub/queryVideoClassList", "beginNum", "1", "limitNum", "10").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("class_id").getAsInt() == classId) return e.getAsJsonObject();
        }
        throw new AssertionError("class " + classId + " not listed");
    }

    private JsonArray myVideoClasses(String classStatus) throws Exception {
        return post("/auth/pub/myClassInfo", "classStatus", classStatus, "classType", "liveClass",
                "beginNum", "1", "limitNum", "10").getAsJsonArray("data");
    }

    private static String inDays(int days, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + hhmm;
    }

    /** Booking takes a place and lists the class as booked and in my courses; the cancel the app sends (flag 1) undoes it. */
    @Test
    public void bookingTakesAPlaceAndCancellingGivesItBack() throws Exception {
        JsonObject yoga = listed(901);
        assertEquals(0, yoga.get("operate_flag").getAsInt());
        assertEquals(8, yoga.get("remaining").getAsInt());

        ok(post("/auth/pub/courseBooking", "classId", "901", "classShop", "502", "flag", "0", "role", "0", "userId", userId));
        assertEquals(1, listed(901).get("operate_flag").getAsInt());
        assertEquals(7, listed(901).get("remaining").getAsInt());
        refused("您已预约该课程", post("/auth/pub/courseBooking", "classId", "901", "classShop", "502", "flag", "0", "role", "0", "userId", userId));
        JsonArray mine = myVideoClasses("0");
        assertEquals(1, mine.size());
        assertEquals("5004", mine.get(0).getAsJsonObject().get("class_type").getAsString());
        assertEquals("星河健身 天心阁店", mine.get(0).getAsJsonObject().get("shop_name").getAsString());

        // my courses send the class name as classShop
        ok(post("/auth/pub/courseBooking", "classId", "901", "classShop", "瑜伽", "flag", "1", "role", "5", "userId", userId));
        assertEquals(3, listed(901).get("operate_flag").getAsInt());
        assertEquals(8, listed(901).get("remaining").getAsInt());
        assertEquals(0, myVideoClasses("0").size());
        refused("未预约该课程", post("/auth/pub/courseBooking", "classId", "901", "classShop", "瑜伽", "flag", "1", "role", "5", "userId", userId));
    }

    /** A full class and one that has begun take no booking; a begun class shows as over to those who didn't book. */
    @Test
    public void fullOrBegunClassesRefuseBooking() throws Exception {
        BackendServer.store().find("videoClasses", "class_id", "901").addProperty("class_num", 0);
        refused("课程已满", post("/auth/pub/courseBooking", "classId", "901", "classShop", "502", "flag", "0", "role", "0", "userId", userId));
        JsonObject begun = BackendServer.store().find("videoClasses", "class_id", "901");
        begun.addProperty("class_num", 8);
        begun.addProperty("dayOffset", 0);
        begun.addProperty("time", "00:00");
        refused("课程已开始", post("/auth/pub/courseBooking", "classId", "901", "classShop", "502", "flag", "0", "role", "0", "userId", userId));
        assertEquals(5, listed(901).get("operate_flag").getAsInt());
    }

    /** Checking in needs a booked class that has begun on its day; then the class is over in my courses. */
    @Test
    public void checkInOnceTheBookedClassHasBegun() throws Exception {
        ok(post("/auth/pub/courseBooking", "classId", "901", "classShop", "502", "flag", "0", "role", "0", "userId", userId));
        refused("课程未开始", post("/auth/pub/updateVideoReport", "classId", "901", "userId", userId));
        JsonObject yoga = BackendServer.store().find("videoClasses", "class_id", "901");
        yoga.addProperty("dayOffset", 0);
        yoga.addProperty("time", "00:00");
        assertEquals(2, listed(901).get("operate_flag").getAsInt());
        refused("课程已开始，不能取消", post("/auth/pub/courseBooking", "classId", "901", "classShop", "瑜伽", "flag", "1", "role", "5", "userId", userId));

        ok(post("/auth/pub/updateVideoReport", "classId", "901", "userId", userId));
        assertEquals(6, listed(901).get("operate_flag").getAsInt());
        assertEquals(7, listed(901).get("remaining").getAsInt());
        assertEquals(0, myVideoClasses("0").size());
        assertEquals(1, myVideoClasses("2").size());
        refused("未预约该课程", post("/auth/pub/updateVideoReport", "classId", "901", "userId", userId));
    }

    /** The customer's stores: a video room and a bought course or a live membership card there. */
    @Test
    public void customerStoresComeFromPurchasesAndLiveCards() throws Exception {
        JsonArray shops = post("/auth/pub/checkDustomer", "role", "0", "userId", userId).getAsJsonArray("data");
        assertEquals(1, shops.size());  // 101 has no video room, 502 no purchase of the user
        assertEquals("501", shops.get(0).getAsJsonObject().get("shopId").getAsString());
        assertEquals(6, shops.get(0).getAsJsonObject().get("nums").getAsInt());

        BackendServer.store().delete("coursePurchases", "phone", "13800000000");
        refused("您还不是视频课门店的会员", post("/auth/pub/checkDustomer", "role", "0", "userId", userId));
        JsonObject card = new JsonObject();
        card.addProperty("userId", userId);
        card.addProperty("shopId", "502");
        card.addProperty("endTime", "2000-01-01");
        BackendServer.store().add("vipCards", card);
        refused("您还不是视频课门店的会员", post("/auth/pub/checkDustomer", "role", "0", "userId", userId));
        card.addProperty("endTime", "2099-12-31");
        shops = post("/auth/pub/checkDustomer", "role", "0", "userId", userId).getAsJsonArray("data");
        assertEquals("502", shops.get(0).getAsJsonObject().get("shopId").getAsString());
    }

    /** The types and each type's own introduction; an unknown type is refused. */
    @Test
    public void introductionsOfTheAskedTypeOnly() throws Exception {
        assertEquals(2, post("/auth/pub/videoClassType").getAsJsonArray("data").size());
        JsonArray items = post("/auth/pub/videoCourse", "productId", "7101").getAsJsonArray("data");
        assertEquals(3, items.size());
        for (JsonElement e : items) assertEquals(7101, e.getAsJsonObject().get("product_id").getAsInt());
        refused("课程类型不存在", post("/auth/pub/videoCourse", "productId", "9999"));
    }

    /** Buying starts a class at one of the user's stores, at a free time to come, for at most the room's places; the buyer is booked, and the buyer's cancel calls it off. */
    @Test
    public void buyingStartsAClassThatItsBuyerCanCallOff() throws Exception {
        String at = inDays(2, "10:00");
        refused("不能在该门店预约视频课", post("/auth/pub/insertVideoCourse", "beginTime", at, "className", "燃脂操",
                "classNum", "6", "classShop", "502", "productId", "7101", "userId", userId));
        refused("上课时间已过", post("/auth/pub/insertVideoCourse", "beginTime", inDays(-1, "10:00"), "className", "燃脂操",
                "classNum", "6", "classShop", "501", "productId", "7101", "userId", userId));
        refused("人数错误", post("/auth/pub/insertVideoCourse", "beginTime", at, "className", "燃脂操",
                "classNum", "7", "classShop", "501", "productId", "7101", "userId", userId));
        JsonObject bought = post("/auth/pub/insertVideoCourse", "beginTime", at, "className", "燃脂操",
                "classNum", "6", "classShop", "501", "productId", "7101", "userId", userId);
        ok(bought);
        refused("该时段门店已有视频课", post("/auth/pub/insertVideoCourse", "beginTime", at, "className", "瑜伽",
                "classNum", "6", "classShop", "501", "productId", "7102", "userId", userId));

        int id = bought.getAsJsonObject("data").get("class_id").getAsInt();
        JsonObject c = listed(id);
        assertEquals("燃脂操", c.get("class_name").getAsString());
        assertEquals(at, c.get("date").getAsString() + " " + c.get("time").getAsString());
        assertEquals(1, c.get("operate_flag").getAsInt());
        assertEquals(5, c.get("remaining").getAsInt());
        assertEquals(userId, c.get("class_user_id").getAsString());
        assertEquals("芙蓉区五一大道 8 号", c.get("shop_addr").getAsString());

        JsonObject off = post("/auth/pub/courseBooking", "classId", String.valueOf(id), "classShop", "501", "flag", "1", "role", "0", "userId", userId);
        ok(off);
        assertEquals("课程已取消", off.get("messages").getAsString());
        assertEquals(5, listed(id).get("operate_flag").getAsInt());
        refused("课程已取消", post("/auth/pub/courseBooking", "classId", String.valueOf(id), "classShop", "501", "flag", "0", "role", "0", "userId", userId));
    }
}
