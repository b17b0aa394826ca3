package com.ixnoro.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend stand-in's account rules (password and SMS-code login, tokens, password reset) and the rules of routes the jobs rest on. */
public class AccountsTest {
    private BackendClient client;

    @Before
    public void setUp() throws Exception {
        client = new BackendClient(BackendServer.start(new File("stubs/backend/sample-data.json"), 0));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private JsonObject post(String path, boolean withToken, String... kv) throws Exception {
        return client.post(path, withToken, kv);
    }

    private static String sha1(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static int status(JsonObject o) {
        return o.get("status").getAsInt();
    }

    @Test
    public void passwordLoginIssuesATokenThatGuardsUserInfo() throws Exception {
        assertEquals(Reply.PASSWORD_ERROR, status(post("/auth/manager/userLogin", false,
                "loginType", "phone", "userName", "13800000000", "userPwd", sha1("wrong"))));
        assertEquals(Reply.LOGIN_OVERTIME, status(post("/auth/manager/userInfo", false,
                "loginType", "phone", "userName", "13800000000")));
        assertEquals(Reply.SUCCESS, status(post("/auth/manager/userLogin", false,
                "loginType", "phone", "userName", "13800000000", "userPwd", sha1("123456"))));
        assertNotNull(client.token);
        assertEquals(Reply.SUCCESS, status(post("/auth/manager/userInfo", true,
                "loginType", "phone", "userName", "13800000000")));
    }

    @Test
    public void smsCodeRegistersOnceAndResetsThePassword() throws Exception {
        post("/auth/manager/getSmsInfoV2", false, "phone_num", "13900000001");
        String code = BackendServer.smsCode("13900000001");
        assertEquals(Reply.FAILURE, status(post("/auth/manager/userLogin", false,
                "loginType", "sms", "userName", "13900000001", "smsCode", "000000".equals(code) ? "111111" : "000000")));
        assertEquals(Reply.SUCCESS, status(post("/auth/manager/userLogin", false,
                "loginType", "sms", "userName", "13900000001", "smsCode", code)));
        assertEquals("a code is used up by a login", Reply.FAILURE, status(post("/auth/manager/userLogin", false,
                "loginType", "sms", "userName", "13900000001", "smsCode", code)));

        post("/auth/manager/getSmsInfoV2", false, "phone_num", "13800000000");
        assertEquals(Reply.SUCCESS, status(post("/auth/manager/updateUserPwd", false, "phoneNum", "13800000000",
                "smsCode", BackendServer.smsCode("13800000000"), "userPwd", sha1("654321"))));
        assertEquals(Reply.PASSWORD_ERROR, status(post("/auth/manager/userLogin", false,
                "loginType", "phone", "userName", "13800000000", "userPwd", sha1("123456"))));
        assertEquals(Reply.SUCCESS, status(post("/auth/manager/userLogin", false,
                "loginType", "phone", "userName", "13800000000", "userPwd", sha1("654321"))));
    }

    @Test
    public void aNewSmsAccountHasThePointsRulesAndItsCodeIsPrinted() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            post("/auth/manager/getSmsInfoV2", false, "phone_num", "13900000002");
        } finally {
            System.setOut(out);
        }
        String code = BackendServer.smsCode("13900000002");
        assertTrue(console.toString("UTF-8"), console.toString("UTF-8").contains("13900000002") && console.toString("UTF-8").contains(code));
        JsonObject user = post("/auth/manager/userLogin", false, "loginType", "sms", "userName", "13900000002", "smsCode", code)
                .getAsJsonObject("data");
        assertEquals("哈豆", user.getAsJsonObject("pointsSetting").get("pointName").getAsString());
    }

    private void logIn() throws Exception {
        assertEquals(Reply.SUCCESS, status(post("/auth/manager/userLogin", false,
                "loginType", "phone", "userName", "13800000000", "userPwd", sha1("123456"))));
    }

    @Test
    public void theHomeTabsStoreSellsCardsAndHasCoaches_visitorInfoIsAskedUntilGiven() throws Exception {
        logIn();
        JsonObject home = post("/index/selectIndexInfoV2", true, "sLatitude", "28.1961", "sLongitude", "112.9771").getAsJsonObject("data");
        assertEquals("501", home.getAsJsonObject("shopInfo").get("shopId").getAsString());
        assertTrue(home.getAsJsonArray("entrance").size() > 0);
        assertEquals(Reply.SUCCESS, status(post("/heha/pay/payInfo", true, "productId", "21001", "shopId", "501", "payType", "wxpay")));
        assertTrue(post("/shopClass/selectTeacherByShopId", false, "shopId", "501").toString().contains("陈教练"));
        assertEquals(Reply.SUCCESS, status(post("/auth/pub/shopClassOrder", true, "orderId", "O4104", "teacherId", "204",
                "classId", "4104", "beginTime", java.time.LocalDate.now().plusDays(1) + " 09:00")));
        assertEquals(Reply.SUCCESS, status(post("/heha/pay/isCompleteUserInfo", true, "productId", "21001", "shopId", "501")));
        // a store not open to all (503) sells only after the visitor info is given for it
        assertEquals(MembershipRoutes.VISITOR_INFO_NEEDED, status(post("/heha/pay/isCompleteUserInfo", true, "productId", "21001", "shopId", "503")));
        post("/auth/manager/completeUserInfo", true, "areaName", "朝阳区", "detailedAddr", "建国门外大街", "realName", "张三", "shopId", "503");
        assertEquals(Reply.SUCCESS, status(post("/heha/pay/isCompleteUserInfo", true, "productId", "21001", "shopId", "503")));
    }

    @Test
    public void aPartnerReviewIsListed_anUnpaidOrderIsPaidAgainWithAWeChatRequest() throws Exception {
        logIn();
        JsonObject served = new JsonObject();
        served.addProperty("partnerId", 9001);
        served.addProperty("userId", "1000");
        served.addProperty("orderState", 3);
        served.addProperty("orderCode", "P1");
        served.addProperty("payfee", "100");
        JsonObject unpaid = served.deepCopy();
        unpaid.addProperty("orderState", 0);
        unpaid.addProperty("orderCode", "P2");
        String servedId = Store.text(BackendServer.store().add("partnerOrders", served).get("id"));
        BackendServer.store().add("partnerOrders", unpaid);
        post("/ixnoroApplet/toComment", true, "orderId", servedId, "content", "很专业", "totalScore", "5");
        assertTrue(post("/ixnoroApplet/selectPartnerCommentList", true, "partnerId", "9001", "currentPage", "1", "pageSize", "10")
                .toString().contains("很专业"));
        JsonObject pay = post("/ixnoroApplet/partnerRepayInfo", true, "orderCode", "P2", "payType", "wxpay").getAsJsonObject("data");
        assertTrue(pay.has("wxJson") && pay.has("data"));
        assertEquals("订单已支付或已关闭", post("/ixnoroApplet/partnerRepayInfo", true, "orderCode", "P1", "payType", "wxpay")
                .get("messages").getAsString());
    }

    @Test
    public void courseCardsOfATab_aCardStartsOnceAndIsGivenOnlyToARegisteredPhone() throws Exception {
        logIn();
        assertEquals(2, post("/auth/pub/getUserCardList", true, "isFlag", "1").getAsJsonArray("data").size());
        assertEquals(Reply.FAILURE, status(post("/auth/pub/sendOtherCourseCard", true, "packetId", "8102", "product_id", "4104", "phone", "13999999999")));
        assertEquals(Reply.SUCCESS, status(post("/auth/pub/toUseCourseCard", true, "packetId", "8102", "product_id", "4104")));
        assertEquals(Reply.FAILURE, status(post("/auth/pub/toUseCourseCard", true, "packetId", "8102", "product_id", "4104")));
    }
}
