// Stand-in for the app's backend server (not the real service): endpoints of the home part.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.ixnoro.backend.BackendServer.list;
import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * City and store choice, QR codes, search and student cases.
 * Collections of the data file they read: city (City, with its areaList), area (Area + parentId),
 * shops (Store, by areaId), scanCode (qrcode, status, messages, data), hotSearch (content),
 * searchGuess (Course), onlineCourses, coursePackets, searchArticles, shopClasses, searchUsers,
 * searchMsgs (the search result kinds), stuCaseInfo (StuTrainInfo by teacherId and userId).
 * Kept by them: scanRecord (HHCScanRecordModel + userId), stuCase (the agreed student cases).
 */
final class HomeRoutes {

    /** status of a code that is no QR code of the app (NetUtil.FAILURE). */
    static final String UNKNOWN_CODE = "无效的二维码";

    private HomeRoutes() {
    }

    static void register() {
        route("/pub/methods/selectCityList", false, list("city", "userId"));
        route("/auth/pub/areaIdByCity", false, HomeRoutes::areaIdByCity);
        route("/pub/methods/areasByAreaId", false, HomeRoutes::areasByAreaId);
        route("/pub/methods/shopsByAreaId", false, HomeRoutes::shopsByAreaId);

        route("/auth/manager/decodeScaninfo", true, HomeRoutes::decodeScanInfo);
        route("/auth/run/scanRecordByUser", true, r -> Reply.ok(Store.array(
                store().query("scanRecord", paramsOf("userId", id(r)), Store.set()))));

        route("/search/searchKeyword", false, r -> {
            JsonArray words = new JsonArray();
            for (JsonObject o : store().all("hotSearch")) {
                words.add(Store.text(o.get("content")));
            }
            return Reply.ok(words);
        });
        route("/search/guessSearch", false, list("searchGuess", "userId"));
        route("/search/seo", false, HomeRoutes::seo);
        route("/search/searchOnlineCourse", false, r -> Reply.ok(filter(r, "searchOnlineCourses", "difficulty", "limit")));
        route("/search/searchPlan", false, r -> Reply.ok(filter(r, "coursePackets", "difficulty", "limit")));
        route("/search/searchSportArticle", false, r -> Reply.ok(filter(r, "searchArticles")));
        route("/search/searchUsers", false, r -> Reply.ok(filter(r, "searchUsers")));
        route("/search/searchShopClass", false, r -> Reply.ok(filter(r, "shopClasses", "shopId", "areaId")));
        route("/search/searchMsg", false, r -> Reply.ok(filter(r, "searchMsgs")));

        route("/auth/manager/toBecomeTeacherStudent", true, HomeRoutes::toBecomeTeacherStudent);
        // a coach's student cases (StuTrain): the stuCaseInfo of the coach
        route("/pub/methods/studentCase", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : store().all("stuCaseInfo")) {
                if (r.get("teacherId").equals(Store.text(o.get("teacherId")))) {
                    JsonObject s = new JsonObject();
                    s.addProperty("user_id", Store.text(o.get("userId")));
                    s.addProperty("content", Store.text(o.get("content")));
                    for (String k : new String[]{"beforeTrain", "afterTrain"}) {
                        List<String> pics = MomentsRoutes.strings(o.get(k));
                        s.addProperty(k, pics.isEmpty() ? "" : pics.get(0));
                    }
                    out.add(s);
                }
            }
            return Reply.ok(out);
        });
        // the store's goods on the home tab (collection goods: ShopList fields)
        route("/mall/selectGoodslist", false, list("goods", "userId"));
        // a message to a coach (msgCode: what the user asks for), kept for the coach
        route("/pub/methods/sendSingleMsg", false, r -> {
            if (r.get("teacherId").isEmpty() || r.get("msgCode").isEmpty()) {
                return Reply.fail("参数错误");
            }
            store().add("coachMessages", Store.fromParams(r.params));
            return Reply.ok(new JsonObject());
        });
        route("/pub/methods/studentCaseInfo", false, r -> {
            for (JsonObject o : store().all("stuCaseInfo")) {
                if (r.get("userId").equals(Store.text(o.get("userId")))
                        && (r.get("teacherId").isEmpty() || r.get("teacherId").equals(Store.text(o.get("teacherId"))))) {
                    return Reply.ok(o);
                }
            }
            return Reply.fail("学员案例不存在");
        });
    }

    // ---------------------------------------------------------------- city and store

    /** The city's area (level 2) by the city's name. */
    private static Reply areaIdByCity(Req r) {
        for (JsonObject a : store().all("area")) {
            if (r.get("cityName").equals(Store.text(a.get("areaName"))) && "2".equals(Store.text(a.get("level")))) {
                return Reply.ok(a);
            }
        }
        return Reply.fail("暂未开通该城市");
    }

    /**
     * For a city: the city itself and its districts. For a district: its city and the city's
     * districts, so the list always starts with the whole city.
     */
    private static Reply areasByAreaId(Req r) {
        JsonObject area = store().find("area", "areaId", r.get("areaId"));
        if (area == null) {
            return Reply.fail("区域不存在");
        }
        JsonObject city = "2".equals(Store.text(area.get("level"))) ? area
                : store().find("area", "areaId", Store.text(area.get("parentId")));
        if (city == null) {
            city = area;
        }
        JsonArray out = new JsonArray();
        out.add(city);
        for (JsonObject a : store().all("area")) {
            if (Store.text(city.get("areaId")).equals(Store.text(a.get("parentId")))) {
                out.add(a);
            }
        }
        return Reply.ok(out);
    }

    /** The stores in the area (a city takes in its districts), whose name holds selectShopName (a member type's id: all). */
    private static Reply shopsByAreaId(Req r) {
        String areaId = r.get("areaId");
        String name = r.get("selectShopName");
        // the VIP centre (MemberCenterPresenter) sends its member type's id in this field: no name to look for
        for (JsonObject d : store().all("dictValues")) {
            if (Store.text(d.get("codeId")).startsWith("PROD_TYPE") && name.equals(Store.text(d.get("seq")))) {
                name = "";
            }
        }
        List<String> areas = new ArrayList<>();
        areas.add(areaId);
        for (JsonObject a : store().all("area")) {
            if (areaId.equals(Store.text(a.get("parentId")))) {
                areas.add(Store.text(a.get("areaId")));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject s : store().all("shops")) {
            if (areas.contains(Store.text(s.get("areaId"))) && Store.text(s.get("shopName")).contains(name)) {
                out.add(s);
            }
        }
        return Reply.ok(out);
    }

    // ---------------------------------------------------------------- QR codes

    /**
     * A code of the scanCode collection answers with its status (NetCode.SCAN_*), messages and
     * data, and the scan is kept in the user's records; any other text is no code of the app.
     */
    private static Reply decodeScanInfo(Req r) {
        JsonObject code = store().find("scanCode", "qrcode", r.get("qrcode"));
        if (code == null) {
            return Reply.fail(UNKNOWN_CODE);
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", id(r));
        record.addProperty("deviceType", Store.text(code.get("deviceType")));
        record.addProperty("deviceTypeName", Store.text(code.get("deviceTypeName")));
        record.addProperty("createTime", Store.now());
        store().add("scanRecord", record);
        return Reply.of(code.get("status").getAsInt(), Store.text(code.get("messages")), code.get("data"));
    }

    // ---------------------------------------------------------------- search

    /** All kinds at once (SearchSeo), each the items that hold the query. */
    private static Reply seo(Req r) {
        JsonObject o = new JsonObject();
        o.add("onlineCourses", filter(r, "searchOnlineCourses"));
        o.add("coursePackets", filter(r, "coursePackets"));
        o.add("articleList", filter(r, "searchArticles"));
        o.add("shopClasses", filter(r, "shopClasses"));
        o.add("users", filter(r, "searchUsers"));
        o.add("msgLists", filter(r, "searchMsgs"));
        return Reply.ok(o);
    }

    /**
     * The items of a collection with a text field that holds the query (case ignored), which also
     * match the given filter fields when the request sends them; paged like the generic lists.
     */
    static JsonArray filter(Req r, String collection, String... fields) {
        String q = r.get("queryString").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : store().all(collection)) {
            boolean match = !q.isEmpty() && holds(o, q);
            for (String f : fields) {
                String want = r.get(f);
                if (match && !want.isEmpty() && o.has(f) && !want.equals(Store.text(o.get(f)))) {
                    match = false;
                }
            }
            if (match) {
                hits.add(o);
            }
        }
        // the filter fields are no paging fields here ("limit" is the course type)
        java.util.Map<String, String> paging = new java.util.LinkedHashMap<>(r.params);
        paging.keySet().removeAll(java.util.Arrays.asList(fields));
        return Store.array(Store.page(hits, paging));
    }

    private static boolean holds(JsonObject o, String q) {
        for (String k : o.keySet()) {
            JsonElement e = o.get(k);
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && !k.contains("url") && !k.contains("pic")
                    && !k.contains("cover") && !k.equals("avatar") && e.getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- student cases

    private static Reply toBecomeTeacherStudent(Req r) {
        if (r.get("noticeTextId").isEmpty() || r.get("picId").isEmpty()) {
            return Reply.fail("参数错误");
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", id(r));
        o.addProperty("noticeTextId", r.get("noticeTextId"));
        o.addProperty("picId", r.get("picId"));
        o.addProperty("createTime", Store.now());
        store().add("stuCase", o);
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private static String id(Req r) {
        return r.user == null ? "" : Store.text(r.user.get("user_id"));
    }

    private static java.util.Map<String, String> paramsOf(String k, String v) {
        java.util.Map<String, String> m = new java.util.LinkedHashMap<>();
        m.put(k, v);
        return m;
    }
}
