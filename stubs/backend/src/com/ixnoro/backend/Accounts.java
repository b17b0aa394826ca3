// Stand-in for the app's backend server (not the real service): accounts, SMS codes and tokens.
package com.ixnoro.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static com.ixnoro.backend.BackendServer.route;

/**
 * Accounts in memory, in the shape of the app's AppUser. Passwords are kept as the SHA-1 hex the
 * app sends (EncryptUtil.sha1); the data file's "users" give them in plain text. An SMS code is
 * valid for 5 minutes and is used up by a login or a password reset. A login issues a token that
 * goes back in the "credential" header and in AppUser.credential.
 */
final class Accounts {
    private static final long SMS_VALID_MS = 5 * 60 * 1000;

    private final Store store;
    private final Map<String, String> passwords = new HashMap<>();  // user id -> sha1 hex
    private final Map<String, String[]> sms = new HashMap<>();      // phone -> {code, issued ms}
    private final Map<String, String> tokens = new HashMap<>();     // token -> user id
    private final SecureRandom random = new SecureRandom();

    Accounts(Store store) {
        this.store = store;
    }

    synchronized void clear() {
        passwords.clear();
        sms.clear();
        tokens.clear();
    }

    /** The data file's "users": AppUser fields plus "phone" and a plain "password". */
    void load(JsonObject data) {
        if (!data.has("users")) {
            return;
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            String password = u.has("password") ? u.remove("password").getAsString() : null;
            String phone = u.has("phone") ? u.remove("phone").getAsString() : "";
            JsonObject user = create(phone, "phone");
            for (Map.Entry<String, JsonElement> f : u.entrySet()) {
                user.add(f.getKey(), f.getValue());
            }
            if (password != null) {
                synchronized (this) {
                    passwords.put(id(user), sha1(password));
                }
            }
        }
    }

    void register() {
        route("/auth/manager/getSmsInfoV2", false, this::getSmsInfo);
        route("/auth/manager/regSmsInfo", false, this::checkRegSmsInfo);
        route("/auth/manager/checkSmsInfo", false, this::checkSmsInfo);
        route("/auth/manager/userLogin", false, this::login);
        route("/auth/manager/thridPartyLogin", false, this::thirdPartyLogin);
        route("/auth/manager/regUserInfo", false, this::registerUser);
        route("/auth/manager/thridInfoBundling", false, this::bindThirdParty);
        route("/auth/manager/userInfo", true, this::getUserInfo);
        route("/auth/manager/updateUserInfo", true, this::updateUserInfo);
        route("/auth/manager/completeUserInfo", true, this::updateUserInfo);
        route("/auth/manager/updateUserPwd", false, this::resetPassword);
        route("/auth/manager/updateUserPwdV2", true, this::setPassword);
        route("/auth/manager/changUserPwd", true, this::changePassword);
        route("/auth/manager/setHouseState", true, r -> {
            if (!r.get("state").matches("[01]")) {
                return Reply.fail("参数错误");
            }
            r.user.addProperty("houseState", Integer.parseInt(r.get("state")));
            return Reply.ok(null);
        });
        route("/auth/manager/hasPassword", true, r ->
                Reply.ok(passwords.containsKey(id(r.user)) ? 1 : 0));
    }

    // ---------------------------------------------------------------- SMS

    private Reply getSmsInfo(Req r) {
        String phone = r.get("phone_num");
        if (!phone.matches("\\d{11}")) {
            return Reply.fail("请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (this) {
            sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        }
        // What the phone would receive: the user of the start command reads it on the console.
        System.out.println("SMS to " + phone + ": 验证码 " + code + "，5分钟内有效");
        JsonObject user = byPhone(phone);
        JsonObject o = new JsonObject();
        o.addProperty("sms", code);
        o.addProperty("user_id", user == null ? 0 : user.get("user_id").getAsInt());
        return Reply.ok(o);
    }

    synchronized String smsCode(String phone) {
        String[] s = sms.get(phone);
        return s == null ? null : s[0];
    }

    private synchronized boolean checkCode(String phone, String code, boolean useUp) {
        String[] s = sms.get(phone);
        if (s == null || code == null || !s[0].equals(code.trim())
                || System.currentTimeMillis() - Long.parseLong(s[1]) > SMS_VALID_MS) {
            return false;
        }
        if (useUp) {
            sms.remove(phone);
        }
        return true;
    }

    private Reply checkRegSmsInfo(Req r) {
        return byPhone(r.get("phone_num")) != null
                ? Reply.fail(Reply.PHONE_REGISTERED, "该手机号已注册")
                : Reply.of(Reply.SUCCESS, "该手机号未注册", null);
    }

    private Reply checkSmsInfo(Req r) {
        return checkCode(r.get("phone_num"), r.get("smsCode"), false)
                ? Reply.ok("") : Reply.fail("验证码错误或已失效");
    }

    // ---------------------------------------------------------------- login

    /** loginType "phone" with userName + userPwd, or "sms" with userName + smsCode (registers). */
    private Reply login(Req r) {
        String phone = r.get("userName");
        JsonObject user = byPhone(phone);
        if ("sms".equals(r.get("loginType"))) {
            if (!checkCode(phone, r.get("smsCode"), true)) {
                return Reply.fail("验证码错误或已失效");
            }
            if (user == null) {
                user = create(phone, "phone");
            }
        } else {
            if (user == null) {
                return Reply.fail("该手机号未注册");
            }
            String pwd;
            synchronized (this) {
                pwd = passwords.get(id(user));
            }
            if (pwd == null || !pwd.equalsIgnoreCase(r.get("userPwd"))) {
                return Reply.fail(Reply.PASSWORD_ERROR, "密码错误");
            }
        }
        return session(user, Reply.SUCCESS, r.get("uuid"));
    }

    /** A first login with a QQ/WeChat id creates an account without a phone (NEED_COMPLETION). */
    private Reply thirdPartyLogin(Req r) {
        String type = r.get("loginType");
        String openId = r.get("openId");
        if (openId.isEmpty() || !("qq".equals(type) || "weixin".equals(type))) {
            return Reply.fail("授权信息不完整");
        }
        JsonObject user = store.find("users", type, openId);
        int status = Reply.SUCCESS;
        if (user == null) {
            // A placeholder number starting with 999 stands for "no phone" (SPUtils.getPhone).
            user = create("999" + String.format("%08d", random.nextInt(100000000)), type);
            user.addProperty(type, openId);
            status = Reply.NEED_COMPLETION;
        }
        return session(user, status, r.get("uuid"));
    }

    /** Registering a phone with its SMS code and a password (SHA-1); a phone registers once. */
    private Reply registerUser(Req r) {
        String phone = r.get("phoneNum");
        if (byPhone(phone) != null) {
            return Reply.fail(Reply.PHONE_REGISTERED, "该手机号已注册");
        }
        if (r.get("userPwd").isEmpty()) {
            return Reply.fail("请输入密码");
        }
        if (!checkCode(phone, r.get("smsCode"), true)) {
            return Reply.fail("验证码错误或已失效");
        }
        return storePassword(create(phone, "phone"), r.get("userPwd"));
    }

    /**
     * Binding a QQ/WeChat id to a phone (SMS code): to the phone's account, or to a new one with the
     * password, nickname and avatar sent. An account made by the first third-party login loses the id.
     */
    private Reply bindThirdParty(Req r) {
        String type = r.get("loginType");
        String openId = r.get("openId");
        String phone = r.get("phoneNum");
        if (openId.isEmpty() || !("qq".equals(type) || "weixin".equals(type))) {
            return Reply.fail("授权信息不完整");
        }
        if (!checkCode(phone, r.get("smsCode"), true)) {
            return Reply.fail("验证码错误或已失效");
        }
        JsonObject user = byPhone(phone);
        if (user == null) {
            user = create(phone, "phone");
            if (r.has("nickName")) user.addProperty("nickname", r.get("nickName"));
            if (r.has("avatar")) user.addProperty("avatar", r.get("avatar"));
            if (r.has("userPwd")) storePassword(user, r.get("userPwd"));
        }
        JsonObject old = store.find("users", type, openId);
        if (old != null && old != user) {
            old.addProperty(type, "");
        }
        user.addProperty(type, openId);
        return session(user, Reply.SUCCESS, r.get("uuid"));
    }

    private Reply session(JsonObject user, int status, String device) {
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            tokens.put(token, id(user));
        }
        user.addProperty("credential", token);
        user.addProperty("last_login_device", device);
        return Reply.of(status, "登录成功", user).header(BackendServer.TOKEN_HEADER, token);
    }

    synchronized void moveSessions(String fromId, String toId) {
        tokens.replaceAll((token, id) -> id.equals(fromId) ? toId : id);
    }

    JsonObject userOfToken(String token) {
        String id;
        synchronized (this) {
            id = token == null ? null : tokens.get(token);
        }
        return id == null ? null : store.find("users", "user_id", id);
    }

    // ---------------------------------------------------------------- user info

    /** The token's own account, looked up by phone or by QQ/WeChat id. */
    private Reply getUserInfo(Req r) {
        String type = r.get("loginType");
        String name = r.get("userName");
        JsonObject user = "phone".equals(type) ? byPhone(name)
                : ("qq".equals(type) || "weixin".equals(type)) ? store.find("users", type, name) : null;
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (user != r.user) {
            return Reply.tokenFailure();
        }
        return Reply.ok(user);
    }

    /** Sets the posted fields on the token's account (userId, if sent, must be that account). */
    private Reply updateUserInfo(Req r) {
        if (r.has("userId") && !r.get("userId").equals(id(r.user))) {
            return Reply.tokenFailure();
        }
        Map<String, String> changes = new HashMap<>(r.params);
        for (String fixed : new String[]{"userId", "user_id", "id", "identifier", "credential", "phoneNum"}) {
            changes.remove(fixed);
        }
        store.update("users", "user_id", id(r.user), changes);
        return Reply.ok(null);
    }

    /** Forgotten password: phone + SMS code + new password. */
    private Reply resetPassword(Req r) {
        String phone = r.get("phoneNum");
        JsonObject user = byPhone(phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!checkCode(phone, r.get("smsCode"), true)) {
            return Reply.fail("验证码错误或已失效");
        }
        return storePassword(user, r.get("userPwd"));
    }

    /** Setting the password of the logged-in account. */
    private Reply setPassword(Req r) {
        if (!r.get("phoneNum").equals(r.user.get("identifier").getAsString())) {
            return Reply.fail("手机号与当前账号不符");
        }
        return storePassword(r.user, r.get("userPwd"));
    }

    /** Changing the password of the logged-in account: the old one (SHA-1) must match. */
    private Reply changePassword(Req r) {
        String old;
        synchronized (this) {
            old = passwords.get(id(r.user));
        }
        if (old == null || !old.equalsIgnoreCase(r.get("userOldPwd"))) {
            return Reply.fail(Reply.PASSWORD_ERROR, "原密码错误");
        }
        return storePassword(r.user, r.get("userNewPwd"));
    }

    private Reply storePassword(JsonObject user, String sha1) {
        if (sha1.isEmpty()) {
            return Reply.fail("请输入密码");
        }
        synchronized (this) {
            passwords.put(id(user), sha1.toLowerCase());
        }
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject byPhone(String phone) {
        return phone == null || phone.isEmpty() ? null : store.find("users", "identifier", phone);
    }

    /** A new account with every AppUser field present (putBat needs weixin non-null). */
    private JsonObject create(String phone, String type) {
        JsonObject u = new JsonObject();
        for (String s : new String[]{"avatar", "beginTime", "brith", "cardId", "cardName", "credential",
                "endTime", "hight", "last_login_device", "qq", "roleName", "sex", "shopId", "shopName",
                "teacher_pic", "weight", "weixin", "comments", "area", "city", "comment", "province",
                "x_postion", "y_postion", "zone"}) {
            u.addProperty(s, "");
        }
        for (String n : new String[]{"faceFlag", "level_score", "role", "score", "stars", "vipOnline",
                "fansNum", "focusNum", "teaching_year", "jointCardVip", "cardType"}) {
            u.addProperty(n, 0);
        }
        u.addProperty("is_enable", 1);
        u.addProperty("isFlag", "0");
        u.addProperty("identifier", phone);
        u.addProperty("identity_type", type);
        u.addProperty("nickname", phone.startsWith("999") ? "用户" : "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        // The points rules a registered account of the data has (the mine tab reads them).
        for (JsonObject other : store.all("users")) {
            if (other.has("pointsSetting") && other.get("pointsSetting").isJsonObject()) {
                u.add("pointsSetting", other.get("pointsSetting").deepCopy());
                break;
            }
        }
        store.add("users", u);
        u.addProperty("user_id", u.get("id").getAsInt());
        return u;
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    static String sha1(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
