package com.ixnoro.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Scanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend stand-in's account rules: password and SMS-code login, tokens, password reset. */
public class AccountsTest {
    private String base;
    private String token;

    @Before
    public void setUp() throws Exception {
        base = BackendServer.start(new File("stubs/backend/sample-data.json"), 0);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private JsonObject post(String path, boolean withToken, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base.replaceAll("/$", "") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (withToken && token != null) c.setRequestProperty(BackendServer.TOKEN_HEADER, token);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String t = c.getHeaderField(BackendServer.TOKEN_HEADER);
        if (t != null) token = t;
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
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
        assertNotNull(token);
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
}
