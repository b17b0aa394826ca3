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
 * Partners. Collections of the data file: partners (partnerId, nickname, sex,
 * shopId, status 1 = approved, 0 = waiting for review), partnerProducts (id, partnerId,
 * productName, duration minutes, price). Kept: partnerOrders (unpaid until a test's own call),
 * partnerComments (reviews), partnerFavors and partnerCollects (likes and collects of a user).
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
        route("/ixnoroApplet/selectPartnerCommentList", true, PartnerRoutes::comments);
        route("/ixnoroApplet/deletePartnerCommentById", true, PartnerRoutes::deleteComment);
        route("/ixnoroApplet/toFavorPartner", true, r -> toggle(r, "partnerFavors", "favorNum"));
        route("/ixnoroApplet/toCollectPartner", true, r -> toggle(r, "partnerCollects", "collectNum"));
        route("/ixnoroApplet/partnerRepayInfo", true, PartnerRoutes::repayInfo);
        route("/ixnoroApplet/selectPartnerTimeByDate", true, PartnerRoutes::times);
        route("/ixnoroApplet/partnerPayInfo", true, PartnerRoutes::payInfo);
        route("/ixnoroApplet/selectPartnerOrderList", true, PartnerRoutes::orders);
        route("/ixnoroApplet/cancelPartnerOrderInfo", true, r -> change(r, "0", 4, "只能取消待支付的订单"));
        route("/ixnoroApplet/deletePartnerOrderInfo", true, PartnerRoutes::delete);
        route("/ixnoroApplet/applyOrderRefund", true, PartnerRoutes::refund);
        route("/ixnoroApplet/createQRCode", true, PartnerRoutes::qrCode);
        route("/ixnoroApplet/toComment", true, PartnerRoutes::comment);
    }

    /**
     * The user's orders, newest first. orderState filters by tab: "" all, 0 unpaid, 1 usable (paid:
     * to confirm or to verify), 2 served. Each row as the app's order model (orderId, orderStatus).
     */
    private static Reply orders(Req r) {
        String tab = s(r.get("orderState"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store().all("partnerOrders")) {
            String st = s(o.get("orderState"));
            if (!s(o.get("userId")).equals(Store.text(r.user.get("user_id")))) continue;
            if (tab.equals("0") && !st.equals("0") || tab.equals("1") && !st.matches("[12]")
                    || tab.equals("2") && !st.equals("3")) continue;
            JsonObject c = o.deepCopy();
            c.add("orderId", o.get("id"));
            c.add("orderStatus", o.get("orderState"));
            JsonObject partner = store().find("partners", "partnerId", s(o.get("partnerId")));
            if (partner != null) c.add("nickname", partner.get("nickname"));
            out.add(0, c);
        }
        int page = Math.max(1, Integer.parseInt(r.get("currentPage"))), size = Integer.parseInt(r.get("pageSize"));
        return Reply.ok(out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size)));
    }

    /** The user's own order of the request, else null. */
    private static JsonObject own(Req r) {
        JsonObject o = store().find("partnerOrders", "id", s(r.get("orderId")));
        return o != null && s(o.get("userId")).equals(Store.text(r.user.get("user_id"))) ? o : null;
    }

    /** Moves an order of the state "from" (a regex) to the state "to". */
    private static Reply change(Req r, String from, int to, String refused) {
        JsonObject o = own(r);
        if (o == null) return Reply.fail("订单不存在");
        if (!s(o.get("orderState")).matches(from)) return Reply.fail(refused);
        o.addProperty("orderState", to);
        return Reply.ok("");
    }

    /** Only a closed order can be deleted. */
    private static Reply delete(Req r) {
        JsonObject o = own(r);
        if (o == null) return Reply.fail("订单不存在");
        if (!s(o.get("orderState")).equals("4")) return Reply.fail("只能删除已关闭的订单");
        store().delete("partnerOrders", "id", s(o.get("id")));
        return Reply.ok("");
    }

    /** A paid order (to confirm / to verify) is refunded with a reason, up to 2 hours before it begins. */
    private static Reply refund(Req r) throws Exception {
        JsonObject o = own(r);
        if (o == null) return Reply.fail("订单不存在");
        if (s(r.get("refundCause")).isEmpty()) return Reply.fail("请填写退款理由");
        if (!s(o.get("orderState")).matches("[12]")) return Reply.fail("该订单不能退款");
        long begin = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s(o.get("beginTime"))).getTime();
        if (begin - System.currentTimeMillis() < 2 * 3600_000L) return Reply.fail("开始前2小时内不能退款");
        o.addProperty("refundCause", s(r.get("refundCause")));
        o.addProperty("orderState", 5);
        return Reply.ok("");
    }

    /** The voucher of an order to verify: a QR code of its order code, served as a PNG. */
    private static Reply qrCode(Req r) throws Exception {
        JsonObject o = own(r);
        if (o == null) return Reply.fail("订单不存在");
        if (!s(o.get("orderState")).equals("2")) return Reply.fail("该订单暂无核销码");
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(s(o.get("orderCode")), com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return Reply.ok(BackendServer.keep(new Req.Upload("qr", "qr-" + s(o.get("orderCode")) + ".png", png.toByteArray())));
    }

    /** One review of a served order: text and a score of 1 to 5; kept in partnerComments. */
    private static Reply comment(Req r) {
        JsonObject o = own(r);
        if (o == null) return Reply.fail("订单不存在");
        if (!s(o.get("orderState")).equals("3")) return Reply.fail("服务完成后才能评价");
        if ("1".equals(s(o.get("isComment")))) return Reply.fail("该订单已评价");
        if (s(r.get("content")).isEmpty()) return Reply.fail("请填写评价内容");
        double score = Double.parseDouble(s(r.get("totalScore")));
        if (score < 1 || score > 5) return Reply.fail("请为陪练打分");
        JsonObject c = new JsonObject();
        c.add("partnerId", o.get("partnerId"));
        c.add("orderId", o.get("id"));
        c.add("userId", o.get("userId"));
        c.addProperty("content", s(r.get("content")));
        c.addProperty("totalScore", score);
        c.addProperty("pic", s(r.get("pic")));
        store().add("partnerComments", c);
        o.addProperty("isComment", 1);
        return Reply.ok("");
    }

    /** Approved partners of a shop (same = true) or of every other shop. */
    private static List<JsonObject> partners(String shopId, boolean same) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store().all("partners")) {
            if (!"1".equals(s(p.get("status"))) || s(p.get("shopId")).equals(s(shopId)) != same) continue;
            JsonObject c = p.deepCopy();
            c.remove("partnerProduct");
            c.remove("picList");
            JsonObject shop = store().find("shops", "shopId", s(p.get("shopId")));
            if (shop != null) c.add("shopName", shop.get("shopName"));
            BigDecimal min = null;
            for (JsonObject pr : products(s(p.get("partnerId")))) {
                BigDecimal price = new BigDecimal(s(pr.get("price")));
                if (min == null || price.compareTo(min) < 0) {
                    min = price;
                    c.addProperty("duration", s(pr.get("duration"))); // of the cheapest service
                }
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
        for (JsonObject p : all) {
            JsonObject shop = store().find("shops", "shopId", s(p.get("shopId")));
            if (shop != null) p.addProperty("distance", MainTabsRoutes.km(r.get("yPosition"), r.get("xPosition"), s(shop.get("y_postion")), s(shop.get("x_postion"))));
        }
        // type 0 距离优先 (nearest first; no distance last), 1 评分排序 (best score first)
        all.sort("1".equals(s(r.get("type"))) ? (a, b) -> Double.compare(number(b, "score", 0), number(a, "score", 0))
                : (a, b) -> Double.compare(number(a, "distance", Double.MAX_VALUE), number(b, "distance", Double.MAX_VALUE)));
        int page = Math.max(1, Integer.parseInt(r.get("currentPage"))), size = Integer.parseInt(r.get("pageSize"));
        return Reply.ok(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
    }

    private static Reply one(Req r) {
        for (JsonObject p : partners(null, false)) {
            if (!s(p.get("partnerId")).equals(s(r.get("partnerId")))) continue;
            String userId = Store.text(r.user.get("user_id"));
            p.addProperty("isFavor", mine("partnerFavors", p, userId) ? 1 : 0);
            p.addProperty("isCollect", mine("partnerCollects", p, userId) ? 1 : 0);
            return Reply.ok(p);
        }
        return Reply.fail("陪练不存在");
    }

    private static boolean mine(String collection, JsonObject partner, String userId) {
        for (JsonObject f : store().all(collection)) {
            if (s(f.get("partnerId")).equals(s(partner.get("partnerId"))) && s(f.get("userId")).equals(userId)) return true;
        }
        return false;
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
        return Reply.ok(MembershipRoutes.payOrder(s(order.get("orderCode")), s(order.get("id")), s(order.get("payfee"))));
    }

    /** A new payment request for one of the user's unpaid orders (by its order code). */
    private static Reply repayInfo(Req r) {
        JsonObject o = store().find("partnerOrders", "orderCode", s(r.get("orderCode")));
        if (o == null || !s(o.get("userId")).equals(Store.text(r.user.get("user_id")))) return Reply.fail("订单不存在");
        if (!s(o.get("orderState")).equals("0")) return Reply.fail("订单已支付或已关闭");
        if (!s(r.get("payType")).matches("wxpay|alipay")) return Reply.fail("请选择支付方式");
        o.addProperty("payType", s(r.get("payType")));
        return Reply.ok(MembershipRoutes.payOrder(s(o.get("orderCode")), s(o.get("id")), s(o.get("payfee"))));
    }

    /** The partner's reviews (partnerComments), newest first, with the reviewer's name and picture. */
    private static Reply comments(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("partnerComments")) {
            if (!s(c.get("partnerId")).equals(s(r.get("partnerId")))) continue;
            JsonObject v = c.deepCopy();
            JsonObject u = store().find("users", "user_id", s(c.get("userId")));
            v.addProperty("nickname", u == null ? "" : s(u.get("nickname")));
            v.addProperty("avatar", u == null ? "" : s(u.get("avatar")));
            out.add(0, v);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /** Only the author deletes a review; the order can then be reviewed again. */
    private static Reply deleteComment(Req r) {
        JsonObject c = store().find("partnerComments", "id", s(r.get("id")));
        if (c == null || !s(c.get("userId")).equals(Store.text(r.user.get("user_id")))) return Reply.fail("评论不存在");
        store().delete("partnerComments", "id", s(c.get("id")));
        JsonObject o = store().find("partnerOrders", "id", s(c.get("orderId")));
        if (o != null) o.addProperty("isComment", 0);
        return Reply.ok("");
    }

    /** Likes or collects a partner, or takes it back; the partner's count follows. */
    private static Reply toggle(Req r, String collection, String count) {
        JsonObject p = store().find("partners", "partnerId", s(r.get("partnerId")));
        if (p == null) return Reply.fail("陪练不存在");
        String userId = Store.text(r.user.get("user_id"));
        boolean had = false;
        for (JsonObject f : store().all(collection)) {
            if (s(f.get("partnerId")).equals(s(p.get("partnerId"))) && s(f.get("userId")).equals(userId)) {
                store().delete(collection, "id", s(f.get("id")));
                had = true;
            }
        }
        if (!had) {
            JsonObject f = new JsonObject();
            f.add("partnerId", p.get("partnerId"));
            f.addProperty("userId", userId);
            store().add(collection, f);
        }
        synchronized (store()) {
            p.addProperty(count, Math.max(0, (p.has(count) ? p.get(count).getAsInt() : 0) + (had ? -1 : 1)));
        }
        return Reply.ok(had ? "0" : "1");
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

    /** A number field of a record, or otherwise when it is missing or empty. */
    private static double number(JsonObject o, String field, double otherwise) {
        String t = s(o.get(field));
        return t.isEmpty() ? otherwise : Double.parseDouble(t);
    }
}
