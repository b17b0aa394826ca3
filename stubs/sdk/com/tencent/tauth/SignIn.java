// Stand-in for QQ Open SDK (open_sdk jar): the device's QQ identity that the stand-in's sign-in answers with.
package com.tencent.tauth;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;

/** One open id per device (kept in the stand-in's own preferences); each sign-in issues a new token. */
public final class SignIn {
    private static final String PREFS = "qq_connect_standin";
    private static final SecureRandom RANDOM = new SecureRandom();

    private SignIn() {
    }

    static JSONObject authorise(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put("ret", 0);
            o.put("openid", openId(context));
            o.put("access_token", hex(16));
            o.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The signed-in QQ user's profile (get_user_info answer). */
    public static JSONObject profile(String openId) {
        JSONObject o = new JSONObject();
        try {
            o.put("ret", 0);
            o.put("msg", "");
            // Unlike QQ's get_user_info, which returns the user's real nickname, gender and avatar
            // URLs, this stub makes the nickname from the open id's last four characters and
            // leaves gender and all figure URLs empty.
            String tail = openId == null ? "" : openId.substring(Math.max(0, openId.length() - 4));
            o.put("nickname", "QQ用户" + tail);
            o.put("gender", "");
            o.put("figureurl", "");
            o.put("figureurl_qq", "");
            o.put("figureurl_qq_1", "");
            o.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static synchronized String openId(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("openid", null);
        if (id == null) {
            id = hex(16);
            sp.edit().putString("openid", id).apply();
        }
        return id;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02X", x));
        }
        return sb.toString();
    }
}
