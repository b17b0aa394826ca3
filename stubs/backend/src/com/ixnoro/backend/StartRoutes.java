// Stand-in for the app's backend server (not the real service): endpoints of the start path.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static com.ixnoro.backend.BackendServer.list;
import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * Splash, login follow-up and main-screen calls, and the uploads.
 * Collections of the data file they read: skinConfig, popAdv (DialogInfo), appAdv (AdvData by
 * adsCode), adv (AdvData by configName), sysConfig (AdvData by configName), appVersion (by
 * platform). Kept by them: advClick, advData, userSettings; read: circleMessage, circleNews.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register() {
        route("/pub/methods/selectSkinConfig", false, list("skinConfig", "userId"));
        route("/pub/methods/getAppPopAdvUrl", false, list("popAdv", "userId"));
        route("/pub/methods/selectPopup", false, list("popAdv", "userId"));
        route("/pub/methods/getAppAdvUrl", false, list("appAdv", "userId"));
        route("/index/getAdv", false, list("adv"));
        route("/pub/methods/sysConfig", false, list("sysConfig"));
        route("/pub/methods/selectNotice", true, r -> {
            JsonObject c = store().find("sysConfig", "configName", r.get("configName"));
            return c == null ? Reply.fail("暂无公告") : Reply.ok(c);
        });
        route("/auth/manager/getConfigPic", false, r -> {
            JsonObject o = new JsonObject();
            o.add("result", Store.array(store().query("sysConfig", r.params, Store.set())));
            return Reply.ok(o);
        });
        // the dictionary values of a code (dictValues by codeId) as MemberType {id, dict_value, order_type}
        route("/auth/manager/configDataInfo", true, r -> {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (JsonObject d : store().all("dictValues")) {
                if (r.get("queryCode").equals(Store.text(d.get("codeId")))) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", (int) Double.parseDouble(Store.text(d.get("seq"))));
                    m.add("dict_value", d.get("dict_value"));
                    m.add("order_type", d.get("optionId"));
                    out.add(m);
                }
            }
            return Reply.ok(out);
        });
        route("/pub/methods/addClickNum", false, StartRoutes::addClickNum);
        route("/pub/methods/saveAppDataForAdv", false, StartRoutes::saveAppDataForAdv);
        route("/auth/manager/appVersion", false, StartRoutes::appVersion);
        route("/auth/manager/selectUserSetteings", true, StartRoutes::userSettings);
        route("/auth/manager/updateUserNotice", true, StartRoutes::updateUserSettings);
        route("/auth/manager/updateUserPrivacy", true, StartRoutes::updateUserSettings);
        route("/coterie/selectNewsNum", true, StartRoutes::newsNum);

        route("/pub/onePic", false, r -> upload(r));
        route("/pub/uploadVideo", false, r -> upload(r));
        route("/auth/manager/imgUpload", true, r -> Reply.ok(BackendServer.keepAll(r)));
        route("/auth/manager/videoUpload", true, r -> Reply.ok(BackendServer.keepAll(r)));
    }

    /** One click on an advert: its "nums" count goes up and the click is kept. */
    private static Reply addClickNum(Req r) {
        String advId = r.get("adv_id");
        boolean found = false;
        for (String c : new String[]{"appAdv", "adv", "popAdv", "sysConfig"}) {
            JsonObject adv = store().find(c, "id", advId);
            if (adv != null) {
                synchronized (store()) {
                    adv.addProperty("nums", (adv.has("nums") ? adv.get("nums").getAsInt() : 0) + 1);
                }
                found = true;
            }
        }
        if (!found) {
            return Reply.fail("广告不存在");
        }
        store().add("advClick", Store.fromParams(r.params));
        return Reply.ok(null);
    }

    /** SaveAdvInfo {appAdvertInfoList: [...]}: each entry is kept. */
    private static Reply saveAppDataForAdv(Req r) {
        if (r.json == null || !r.json.isJsonObject() || !r.json.getAsJsonObject().has("appAdvertInfoList")) {
            return Reply.fail("参数错误");
        }
        JsonArray list = r.json.getAsJsonObject().getAsJsonArray("appAdvertInfoList");
        for (JsonElement e : list) {
            if (e.isJsonObject()) {
                store().add("advData", e.getAsJsonObject().deepCopy());
            }
        }
        return Reply.ok(null);
    }

    /** The newest version of the platform when it is newer than the app's, else no data. */
    private static Reply appVersion(Req r) {
        JsonObject newest = null;
        for (JsonObject v : store().all("appVersion")) {
            if (r.get("platform").equals(Store.text(v.get("platform")))
                    && (newest == null || compare(Store.text(v.get("version")), Store.text(newest.get("version"))) > 0)) {
                newest = v;
            }
        }
        boolean newer = newest != null && compare(Store.text(newest.get("version")), r.get("version")) > 0;
        return Reply.ok(newer ? newest : null);
    }

    static int compare(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final String[] SETTINGS = {"fansShow", "focusShow", "noticeClass", "noticeComment",
            "noticeFans", "noticeFavor", "noticeFocus", "noticeNews", "noticeSport", "noticeVip",
            "readArticle", "trainCourse"};

    /** The user's privacy and notice switches (UserPrivacySetting); all on until changed. */
    private static Reply userSettings(Req r) {
        return Reply.ok(settingsOf(r.user.get("user_id").getAsString()));
    }

    private static JsonObject settingsOf(String userId) {
        JsonObject s = store().find("userSettings", "userId", userId);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("userId", userId);
            for (String k : SETTINGS) {
                s.addProperty(k, 1);
            }
            store().add("userSettings", s);
        }
        return s;
    }

    private static Reply updateUserSettings(Req r) {
        String userId = r.user.get("user_id").getAsString();
        settingsOf(userId);
        Map<String, String> changes = new java.util.HashMap<>(r.params);
        // the notification screen posts these under other names than the settings are read by
        if (changes.containsKey("noticeSportPlan")) changes.put("noticeSport", changes.remove("noticeSportPlan"));
        if (changes.containsKey("noticeFoucs")) changes.put("noticeFocus", changes.remove("noticeFoucs"));
        changes.keySet().retainAll(java.util.Arrays.asList(SETTINGS));
        return Reply.ok(store().update("userSettings", "userId", userId, changes));
    }

    /** Unread circle messages and news of the user (MessageNum). */
    private static Reply newsNum(Req r) {
        String userId = r.user.get("user_id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("messageNum", unread("circleMessage", userId));
        o.addProperty("newsNum", unread("circleNews", userId));
        return Reply.ok(o);
    }

    private static int unread(String collection, String userId) {
        int n = 0;
        List<JsonObject> items = store().all(collection);
        for (JsonObject o : items) {
            if (userId.equals(Store.text(o.get("userId"))) && !"1".equals(Store.text(o.get("isRead")))) {
                n++;
            }
        }
        return n;
    }

    /** Upload server envelope (UpDataResponse): data is the stored file's URL. */
    private static Reply upload(Req r) throws java.io.IOException {
        if (r.files.isEmpty()) {
            return Reply.fail("没有文件");
        }
        return Reply.ok(BackendServer.keep(r.files.get(0)));
    }
}
