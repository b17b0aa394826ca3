// Stand-in for the app's backend server (not the real service): one answer in the app's envelope.
package com.ixnoro.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * The envelope the app reads (api.DataResponse, model.UpDataResponse): status (NetCode: 1 is
 * success), code, messages and data.
 */
public final class Reply {
    static final Gson GSON = new Gson();

    public static final int SUCCESS = 1;
    public static final int FAILURE = 30000001;       // NetUtil.FAILURE
    public static final int LOGIN_OVERTIME = 30000007; // NetUtil.LOGIN_OVERTIME, isTokenFailure
    public static final int PASSWORD_ERROR = 30010003; // NetUtil.PASSWROD_ERROE
    public static final int PHONE_REGISTERED = 60001;  // NetCode.PHONE_REGISTERED
    public static final int NEED_COMPLETION = 40018;   // NetCode.NEED_COMPLETION

    final int status;
    /** The envelope's "code": the status, unless an endpoint answers with another (activateCard: 200). */
    int code;
    final String messages;
    final JsonElement data;
    /** Response headers to set besides the body (the token at login). */
    final JsonObject headers = new JsonObject();

    private Reply(int status, String messages, JsonElement data) {
        this.status = status;
        this.code = status;
        this.messages = messages;
        this.data = data == null ? JsonNull.INSTANCE : data;
    }

    public static Reply ok(Object data) {
        return of(SUCCESS, "success", data);
    }

    public static Reply of(int status, String messages, Object data) {
        JsonElement d = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
        return new Reply(status, messages, d);
    }

    public static Reply of(int code, int status, String messages, Object data) {
        Reply r = of(status, messages, data);
        r.code = code;
        return r;
    }

    public static Reply fail(String messages) {
        return new Reply(FAILURE, messages, null);
    }

    public static Reply fail(int status, String messages) {
        return new Reply(status, messages, null);
    }

    public static Reply tokenFailure() {
        return new Reply(LOGIN_OVERTIME, "登录信息已过期，请重新登录", null);
    }

    public Reply header(String name, String value) {
        headers.addProperty(name, value);
        return this;
    }

    String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("code", code);
        o.addProperty("messages", messages);
        o.add("data", data);
        return GSON.toJson(o);
    }
}
