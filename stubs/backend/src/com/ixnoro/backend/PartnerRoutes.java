// Stand-in for the app's backend server (not the real service): training partners (list, detail, times, orders, applications).
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * Partners (jobs.md "partner"). Collections of the data file: partners (partnerId, nickname, sex,
 * shopId, status 1 = approved, 0 = waiting for review), partnerProducts (id, partnerId,
 * productName, duration minutes, price). Kept: partnerOrders (unpaid until a test's own call).
 */
public final class PartnerRoutes {

    private PartnerRoutes() {
    }

    static void register() {
        route("/ixnoroApplet/applyPartner", true, PartnerRoutes::apply);
        route("/ixnoroApplet/selectPartnerListByShop", true, r -> Reply.ok(partners(r.get("shopId"), true)));
        route("/ixnoroApplet/selectOtherShopPartnerList", true, PartnerRoutes::others);
        route("/ixnoroApplet/selectPartnerById", true, PartnerRoutes::one);
        route("/ixnoroApplet/selectPartnerProduct", true, r -> Reply.ok(products(r.get("partnerId"))));
        route("/ixnoroApplet/selectPartnerCommentList", true, r -> Reply.ok(new JsonArray()));
        route("/ixnoroApplet/selectPartnerTimeByDate", true, PartnerRoutes::times);
        route("/ixnoroApplet/partnerPayInfo", true, PartnerRoutes::payInfo);
    }

    /** Approved partners of a shop (same = true) or of every other shop. */
    private static List<JsonObject> partners(String shopId, boolean same) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store().all("partners")) {
            if (!"1".equals(s(p.get("status"))) || s(p.get("shopId")).equals(s(shopId)) != same) continue;
            JsonObject c = p.deepCopy();
            c.remove("partnerProduct");
            c.remove("picList");
            JsonObject shop = store().find("stores", "shopId", s(p.get("shopId")));
            if (shop != null) c.add("shopName", shop.get("shopName"));
            BigDecimal min = null;
            for (JsonObject pr : products(s(p.get("partnerId")))) {
                BigDecimal price = new BigDecimal(s(pr.get("price")));
                if (min == null || price.compareTo(min) < 0) min = price;
            }
            if (min != null) c.addProperty("minPrice", min.toPlainString());
            out.add(c);
        }
        return out;
    }

    private static Reply others(Req r) {
        List<JsonObject> all = partners(r.get("shopId"), false);
        String sex = s(r.get("sex"));
        if (!sex.isEmpty()) all.removeIf(p -> !sex.equals(s(p.get("sex"))));
        int page = Math.max(1, Integer.parseInt(r.get("currentPage"))), size = Integer.parseInt(r.get("pageSize"));
        return Reply.ok(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
    }

    private static Reply one(Req r) {
        for (JsonObject p : partners(null, false)) {
            if (s(p.get("partnerId")).equals(s(r.get("partnerId")))) return Reply.ok(p);
        }
        return Reply.fail("陪练不存在");
    }

    private static List<JsonObject> products(String partnerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store().all("partnerProducts")) {
            if (s(p.get("partnerId")).equals(s(partnerId))) out.add(p);
        }
        return out;
    }

    /** Hourly slots 09:00-21:00 of the day; a slot taken by an order of the partner is "booked". */
    private static Reply times(Req r) {
        String day = s(r.get("selectDate"));
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) return Reply.fail("日期有误");
        JsonArray slots = new JsonArray();
        for (int h = 9; h <= 21; h++) {
            String time = String.format("%s %02d:00:00", day, h);
            boolean taken = false;
            for (JsonObject o : store().all("partnerOrders")) {
                taken |= s(o.get("partnerId")).equals(s(r.get("partnerId"))) && time.startsWith(s(o.get("beginTime")));
            }
            JsonObject slot = new JsonObject();
            slot.addProperty("time", time);
            slot.addProperty("status", taken ? "booked" : "available");
            slots.add(slot);
        }
        return Reply.ok(slots);
    }

    /** An unpaid order for a product of the partner at a free time; the price must be the product's. */
    private static Reply payInfo(Req r) {
        JsonObject b = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
        JsonObject product = store().find("partnerProducts", "id", s(b.get("productId")));
        if (product == null || !s(product.get("partnerId")).equals(s(b.get("partnerId")))) return Reply.fail("陪练项目不存在");
        if (new BigDecimal(s(product.get("price"))).compareTo(new BigDecimal(s(b.get("payfee")))) != 0) return Reply.fail("订单金额有误");
        if (!s(b.get("payType")).matches("wxpay|alipay")) return Reply.fail("请选择支付方式");
        for (JsonObject o : store().all("partnerOrders")) {
            if (s(o.get("partnerId")).equals(s(b.get("partnerId"))) && s(o.get("beginTime")).equals(s(b.get("beginTime")))) {
                return Reply.fail("该时间已被预约");
            }
        }
        JsonObject order = b.deepCopy();
        order.addProperty("orderCode", "P" + System.nanoTime());
        order.addProperty("userId", Store.text(r.user.get("user_id")));
        order.addProperty("orderState", 0);
        store().add("partnerOrders", order);
        JsonObject pay = new JsonObject();
        pay.add("orderCode", order.get("orderCode"));
        pay.addProperty("data", "app_id=stub&biz_content=" + order.get("orderCode").getAsString());
        return Reply.ok(pay);
    }

    /** A new application: a nickname and at least one priced product; one open application per user. */
    private static Reply apply(Req r) {
        String userId = Store.text(r.user.get("user_id"));
        if (store().find("partners", "partnerId", userId) != null) return Reply.fail("您已提交过申请，请等待审核");
        JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
        if (s(body.get("nickname")).isEmpty()) return Reply.fail("请输入花名");
        JsonElement products = body.get("partnerProduct");
        if (products == null || !products.isJsonArray() || products.getAsJsonArray().size() == 0) return Reply.fail("请填写陪练项目");
        for (JsonElement p : products.getAsJsonArray()) {
            String price = s(p.getAsJsonObject().get("price"));
            if (s(p.getAsJsonObject().get("productName")).isEmpty() || !price.matches("\\d+(\\.\\d{1,2})?")) {
                return Reply.fail("陪练项目或价格有误");
            }
        }
        body.addProperty("partnerId", userId);
        body.addProperty("status", 0);
        store().add("partners", body);
        return Reply.of(Reply.SUCCESS, "申请已提交，请等待审核", null);
    }

    private static String s(JsonElement e) {
        String t = Store.text(e);
        return t == null ? "" : t.trim();
    }

    private static String s(String t) {
        return t == null ? "" : t.trim();
    }
}
