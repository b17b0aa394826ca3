// Stand-in for the app's backend server (not the real service): membership cards, orders, payment, coupons, addresses.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.ixnoro.backend.BackendServer.route;
import static com.ixnoro.backend.BackendServer.store;

/**
 * Cards and orders (membership, cards &amp; payment, shop). Collections of the data
 * file: products (cards and classes of a shop; cardKind base/physical/joint/tryClass/monthClass/
 * timesClass, shopIds "" = every shop, skuList, specList; goodsProperty the detail's JSON, cardSpec a card's spec in words
 * in the shop's card list), activities (productIds, fullMoney,
 * faceValue), coupons (owned by userId or phone; status 0 unused, 1 used, 2 invalid),
 * activationCards (purchaseCode, productName, productDays, shopId, used), vipCards (a user's
 * membership per shop), addresses, regions (id, name, parentId, level 1..3), shopPics; read: shops. Kept:
 * orders.
 *
 * Payment: nothing here takes money. An order stays unpaid until a test's own call
 * (markPaid); completeOrder, the app's own claim of a paid order, is refused.
 */
public final class MembershipRoutes {

    /** Status of isCompleteUserInfo when the visitor info is missing (the VIP centre opens its form). */
    static final int VISITOR_INFO_NEEDED = 20002;

    private MembershipRoutes() {
    }

    static void register() {
        route("/auth/manager/queryPoductList", true, MembershipRoutes::productList);
        route("/auth/manager/queryPoductInfoById", true, MembershipRoutes::productInfo);
        route("/auth/manager/selectSkuListById", true, MembershipRoutes::skuList);
        route("/pubActivity/selectUsableActivityList", true, MembershipRoutes::usableActivities);
        route("/pubActivity/selectUsableCouponList", true, MembershipRoutes::usableCoupons);
        route("/pubActivity/selectCouponList", true, MembershipRoutes::couponList);
        route("/heha/pay/isCompleteUserInfo", true, MembershipRoutes::isComplete);
        route("/pub/methods/selectJointPopContent", true, MembershipRoutes::jointPopContent);
        route("/pub/methods/distance", true, MembershipRoutes::nearestShop);
        route("/auth/pub/getUserCardList", true, MembershipRoutes::courseCards);
        route("/auth/pub/toUseCourseCard", true, MembershipRoutes::useCourseCard);
        route("/auth/pub/sendOtherCourseCard", true, MembershipRoutes::giveCourseCard);
        route("/heha/pay/payInfo", true, MembershipRoutes::payInfo);
        route("/heha/pay/repayInfo", true, MembershipRoutes::repayInfo);
        route("/heha/pay/completeOrder", true, r -> Reply.fail("未收到支付结果"));
        route("/auth/manager/queryUserOrderInfo", true, MembershipRoutes::orderList);
        // the app sends no token with this call (IUserApi.selectUserShopList has no NeedToken header): by userId
        route("/auth/manager/selectUserShopList", false, MembershipRoutes::vipCardList);
        route("/auth/manager/usableCoupon", true, MembershipRoutes::usableCount);
        route("/pub/methods/selectShopDetailById", false, MembershipRoutes::shopDetail);
        route("/pubActivity/selectShoppingAdressV2", true, MembershipRoutes::addressList);
        route("/pubActivity/addShoppingAdressV2", true, MembershipRoutes::addAddress);
        route("/pubActivity/updateShoppingAdressByIdV2", true, MembershipRoutes::updateAddress);
        route("/pub/methods/selectProvinceList", false, r -> regions(1, null));
        route("/pub/methods/selectCityLists", false, r -> regions(2, r.get("provinceId")));
        route("/pub/methods/selectDownList", false, r -> regions(3, r.get("cityId")));
        route("/data/v2-pass/shop/activateCard", true, MembershipRoutes::activateCard);
        route("/auth/run/selectShopPic", true, MembershipRoutes::shopPics);
        route("/auth/manager/queryUserCoupon", false, MembershipRoutes::userCoupons);
        route("/auth/manager/queryUserCouponCanUse", false, MembershipRoutes::userUsableCoupons);
        route("/auth/manager/cancelOrder", true, MembershipRoutes::cancelOrder);
        route("/auth/manager/userCardInfo", true, MembershipRoutes::userCardInfo);
        route("/auth/manager/queryPoductInfoV2", false, MembershipRoutes::memberProducts);
        route("/auth/manager/productInfo", true, MembershipRoutes::memberProducts);
        route("/auth/pub/selectIsBuy", true, MembershipRoutes::isBuy);
        route("/heha/pay/alipayPageSign", true, MembershipRoutes::pageSign);
        route("/heha/pay/alipayPageSignQueryByOrderCode", true, MembershipRoutes::pageSignQuery);
    }

    // ---------------------------------------------------------------- older buy pages

    private static JsonObject userOf(Req r) {
        return r.user != null ? r.user : store().find("users", "user_id", r.get("userId"));
    }

    /** The user's coupons of a state (isUse: 0 unused, 1 used, 2 invalid), paged by beginNum/limitNum. */
    private static Reply userCoupons(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : ownCoupons(userOf(r))) {
            int s = intOf(c, "status");
            int state = s == 1 ? 1 : (s == 2 || expired(c)) ? 2 : 0;
            if (r.get("isUse").isEmpty() || r.get("isUse").equals(String.valueOf(state))) {
                out.add(c);
            }
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    /** The user's coupons that can pay for the product at its price. */
    private static Reply userUsableCoupons(Req r) {
        JsonObject p = store().find("products", "productId", r.get("productId"));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : ownCoupons(userOf(r))) {
            if (intOf(c, "status") == 0 && !expired(c) && usable(c, r.get("productId"), money(p, "price")) == null) {
                out.add(c);
            }
        }
        return Reply.ok(Store.array(out));
    }

    /** An unpaid order of the user is cancelled (order_statue 3); a paid one cannot be. My orders read order_statue 1 unpaid, 2 paid (done), 3 cancelled. */
    private static Reply cancelOrder(Req r) {
        JsonObject o = store().find("orders", "order_id", r.get("orderId"));
        if (o == null || !owns(o, r.user)) {
            return Reply.fail("订单不存在");
        }
        if (o.get("pay_statue").getAsInt() != 0) {
            return Reply.fail("该订单不能取消");
        }
        synchronized (store()) {
            o.addProperty("order_statue", 3);
            o.addProperty("pay_statue", 2);
        }
        return Reply.ok(null);
    }

    /** The user's membership card (VipInfo): the one that ends last; is_flag 1 while it runs. */
    private static Reply userCardInfo(Req r) {
        JsonObject last = null;
        for (JsonObject c : store().all("vipCards")) {
            if (Store.text(r.user.get("user_id")).equals(Store.text(c.get("userId")))
                    && (last == null || String.valueOf(Store.text(c.get("endTime"))).compareTo(String.valueOf(Store.text(last.get("endTime")))) > 0)) {
                last = c;
            }
        }
        if (last == null) {
            return Reply.fail("暂无会员卡");
        }
        JsonObject o = new JsonObject();
        o.add("avatar", r.user.get("avatar"));
        o.add("nickname", r.user.get("nickname"));
        o.addProperty("cardName", String.valueOf(Store.text(last.get("shopName"))));
        o.addProperty("card_id", intOf(last, "id"));
        o.addProperty("begin_time", String.valueOf(Store.text(last.get("beginTime"))));
        o.addProperty("end_time", String.valueOf(Store.text(last.get("endTime"))));
        o.addProperty("is_flag", new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                .compareTo(String.valueOf(Store.text(last.get("endTime")))) <= 0 ? 1 : 0);
        return Reply.ok(o);
    }

    /**
     * Membership cards for sale (MemberInfo), of a product type when prodTypeId is sent; a product's own
     * prodTypeId, when it has one, names the list it is sold in instead of its type.
     */
    private static Reply memberProducts(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : store().all("products")) {
            if (!"base".equals(Store.text(p.get("cardKind")))
                    || (r.has("prodTypeId") && !r.get("prodTypeId").equals(Store.text(p.has("prodTypeId") ? p.get("prodTypeId") : p.get("productTypeId"))))) {
                continue;
            }
            JsonObject m = new JsonObject();
            m.add("product_id", p.get("productId"));
            m.add("product_type_id", p.get("productTypeId"));
            m.add("name", p.get("productName"));
            m.addProperty("product_price", money(p, "price").doubleValue());
            m.addProperty("advice_price", String.valueOf(Store.text(p.get("advicePrice"))));
            m.addProperty("product_days", intOf(p, "productDays"));
            m.addProperty("give_days", 0);
            m.addProperty("card_num", 1);
            m.addProperty("remainNum", intOf(p, "stock"));
            m.addProperty("card_is_show", intOf(p, "cardIsShow"));
            m.add("goods_property", p.get("goodsProperty"));
            out.add(m);
        }
        return Reply.ok(out);
    }

    /** Whether the user has a paid order of the product (IsBuyRecord). */
    private static Reply isBuy(Req r) {
        int bought = 0;
        for (JsonObject o : store().all("orders")) {
            if (owns(o, r.user) && r.get("productId").equals(Store.text(o.get("product_id"))) && o.get("pay_statue").getAsInt() == 1) {
                bought = 1;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("isBuy", bought);
        return Reply.ok(o);
    }

    /** The Alipay page payment of a new unpaid order (SignPage); nothing is paid here. */
    private static Reply pageSign(Req r) {
        Reply made = payInfo(r);
        if (made.status != Reply.SUCCESS) {
            return made;
        }
        return pageSignOf(store().find("orders", "order_code", made.data.getAsJsonObject().get("orderCode").getAsString()), r);
    }

    private static Reply pageSignQuery(Req r) {
        JsonObject order = store().find("orders", "order_code", r.get("orderCode"));
        if (order == null || !owns(order, r.user)) {
            return Reply.fail("订单不存在");
        }
        return order.get("pay_statue").getAsInt() != 0 ? Reply.fail("订单已支付") : pageSignOf(order, r);
    }

    private static Reply pageSignOf(JsonObject order, Req r) {
        JsonObject pay = payOrder(order);
        JsonObject o = new JsonObject();
        o.add("orderCode", pay.get("orderCode"));
        o.add("body", pay.get("data"));
        o.addProperty("phone", String.valueOf(Store.text(r.user.get("identifier"))));
        o.addProperty("msg", "");
        return Reply.ok(o);
    }

    // ---------------------------------------------------------------- test's own calls

    /**
     * Marks an unpaid order paid (what the payment provider's notice would do): the coupon it used
     * is spent, a membership card extends or opens the user's card of that shop. False when there
     * is no such unpaid order.
     */
    public static boolean markPaid(String orderCode) {
        JsonObject order = store().find("orders", "order_code", orderCode);
        if (order == null || order.get("pay_statue").getAsInt() != 0) {
            return false;
        }
        synchronized (store()) {
            order.addProperty("pay_statue", 1);
            order.addProperty("order_statue", 2);
            order.addProperty("pay_order_time", Store.now());
        }
        String couponId = Store.text(order.get("couponId"));
        if (couponId != null && !couponId.isEmpty()) {
            JsonObject coupon = store().find("coupons", "couponId", couponId);
            if (coupon != null) {
                synchronized (store()) {
                    coupon.addProperty("status", 1);
                }
            }
        }
        JsonObject product = store().find("products", "productId", Store.text(order.get("product_id")));
        int days = product == null ? 0 : intOf(product, "productDays");
        if (product != null && days > 0 && intOf(product, "classId") <= 0) {
            openMembership(Store.text(order.get("userId")), Store.text(order.get("shop_id")),
                    Store.text(order.get("shopName")), days * Math.max(1, intOf(order, "quantity")));
        }
        return true;
    }

    /** The newest order of a user (by order code), else null. */
    public static String lastOrderCode(String userId) {
        String code = null;
        for (JsonObject o : store().all("orders")) {
            if (userId.equals(Store.text(o.get("userId")))) {
                code = Store.text(o.get("order_code"));
            }
        }
        return code;
    }

    // ---------------------------------------------------------------- cards

    /** The shop's cards grouped as CardResp: baseCardList, physicalList, jointcardList, shopClassMap. */
    private static Reply productList(Req r) {
        JsonObject resp = new JsonObject();
        JsonArray base = new JsonArray();
        JsonArray physical = new JsonArray();
        JsonArray joint = new JsonArray();
        JsonObject classes = new JsonObject();
        classes.add("tryClass", new JsonArray());
        classes.add("monthClass", new JsonArray());
        classes.add("timesClass", new JsonArray());
        for (JsonObject p : store().all("products")) {
            if (!sellsIn(p, r.get("shopId")) || (r.has("prodStatue") && p.has("prodStatue")
                    && !r.get("prodStatue").equals(Store.text(p.get("prodStatue"))))) {
                continue;
            }
            String kind = String.valueOf(Store.text(p.get("cardKind")));
            JsonObject card = p.deepCopy();
            card.addProperty("iaTaste", bought(r.user, p) ? 1 : 0);
            if (p.has("cardSpec")) {
                // a card without specifications to choose: its spec in words ("规格:值-权益"), as the order page shows it
                card.add("goodsProperty", p.get("cardSpec"));
            }
            switch (kind) {
                case "base":
                    base.add(card);
                    break;
                case "physical":
                    physical.add(card);
                    break;
                case "joint":
                    joint.add(card);
                    break;
                default:
                    if (classes.has(kind)) {
                        classes.getAsJsonArray(kind).add(card);
                    }
            }
        }
        resp.add("baseCardList", base);
        resp.add("physicalList", physical);
        resp.add("jointcardList", joint);
        resp.add("shopClassMap", classes);
        return Reply.ok(resp);
    }

    /**
     * ProductInfo of one card: the product, the user's points usable on it, how many the user has
     * bought, the stock left, and the best activity and coupon for its price.
     */
    private static Reply productInfo(Req r) {
        JsonObject p = store().find("products", "productId", r.get("productId"));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        JsonObject info = p.deepCopy();
        BigDecimal price = money(p, "price");
        info.addProperty("productPrice", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        if (!info.has("advicePrice")) {
            info.addProperty("advicePrice", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        info.addProperty("buyNum", countBought(r.user, p));
        if (p.has("stock")) {
            info.addProperty("surplusStock", Math.max(0, intOf(p, "stock") - countSold(p)));
        }
        int points = intOf(r.user, "points");
        int cap = p.has("maxPoint") ? intOf(p, "maxPoint") : points;
        info.addProperty("usablePoint", Math.max(0, Math.min(points, cap)));
        JsonObject act = bestActivity(Store.text(p.get("productId")), price);
        if (act != null) {
            info.add("activityInfo", act);
        }
        JsonObject best = null;
        for (JsonObject c : ownCoupons(r.user)) {
            if (usable(c, Store.text(p.get("productId")), price) == null
                    && (best == null || money(c, "faceValue").compareTo(money(best, "faceValue")) > 0)) {
                best = c;
            }
        }
        if (best != null) {
            JsonObject pc = new JsonObject();
            pc.add("couponName", best.get("couponName"));
            pc.add("couponInfoId", best.get("couponInfoId"));
            pc.addProperty("faceValue", Store.text(best.get("faceValue")));
            pc.addProperty("fullMoney", Store.text(best.get("fullMoney")));
            pc.add("couponTypeId", best.get("couponTypeId"));
            pc.add("couponId", best.get("couponId"));
            pc.add("expireTime", best.get("endTime"));
            info.add("couponInfo", pc);
        }
        return Reply.ok(info);
    }

    private static Reply skuList(Req r) {
        JsonObject p = store().find("products", "productId", r.get("productId"));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        return Reply.ok(p.has("skuList") ? p.get("skuList") : new JsonArray());
    }

    private static Reply usableActivities(Req r) {
        BigDecimal price = parse(r.get("price"));
        JsonArray out = new JsonArray();
        for (JsonObject a : store().all("activities")) {
            if (appliesTo(a, r.get("productId")) && price.compareTo(money(a, "fullMoney")) >= 0) {
                out.add(a);
            }
        }
        return Reply.ok(out);
    }

    private static JsonObject bestActivity(String productId, BigDecimal price) {
        JsonObject best = null;
        for (JsonObject a : store().all("activities")) {
            if (appliesTo(a, productId) && price.compareTo(money(a, "fullMoney")) >= 0
                    && (best == null || money(a, "faceValue").compareTo(money(best, "faceValue")) > 0)) {
                best = a;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- coupons

    /** {usableCoupon, disableCoupon}: the user's unused coupons for a product and price; the others say why. */
    private static Reply usableCoupons(Req r) {
        BigDecimal price = parse(r.get("price"));
        JsonArray usable = new JsonArray();
        JsonArray disabled = new JsonArray();
        for (JsonObject c : ownCoupons(r.user)) {
            if (intOf(c, "status") != 0 || expired(c)) {
                continue;
            }
            String reason = usable(c, r.get("productId"), price);
            JsonObject copy = c.deepCopy();
            if (reason == null) {
                usable.add(copy);
            } else {
                copy.addProperty("reason", reason);
                disabled.add(copy);
            }
        }
        JsonObject o = new JsonObject();
        o.add("usableCoupon", usable);
        o.add("disableCoupon", disabled);
        return Reply.ok(o);
    }

    /** My coupons by state (0 unused, 1 used, 2 invalid: expired or voided), as {rows, total}. */
    private static Reply couponList(Req r) {
        int status = (int) parse(r.get("status")).longValue();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : ownCoupons(r.user)) {
            int s = intOf(c, "status");
            int state = s == 1 ? 1 : (s == 2 || expired(c)) ? 2 : 0;
            if (state == status) {
                mine.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.add("rows", Store.array(Store.page(mine, r.params)));
        o.addProperty("total", mine.size());
        return Reply.ok(o);
    }

    /** How many of the user's coupons can be used for the product at its price (the older buy pages). */
    private static Reply usableCount(Req r) {
        JsonObject p = store().find("products", "productId", r.get("productId"));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        int n = 0;
        for (JsonObject c : ownCoupons(r.user)) {
            if (usable(c, r.get("productId"), money(p, "price")) == null) {
                n++;
            }
        }
        return Reply.ok(String.valueOf(n));
    }

    /** Null when the coupon can be used for the product at this price, else the reason. */
    private static String usable(JsonObject c, String productId, BigDecimal price) {
        if (intOf(c, "status") != 0) {
            return "优惠券已使用";
        }
        if (expired(c)) {
            return "优惠券已过期";
        }
        if (!appliesTo(c, productId)) {
            return "该商品不可使用";
        }
        if (price.compareTo(money(c, "fullMoney")) < 0) {
            return "未达到使用金额";
        }
        return null;
    }

    private static List<JsonObject> ownCoupons(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("coupons")) {
            if (owns(c, user)) {
                out.add(c);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- orders and payment

    /**
     * Creates an unpaid order from the confirm page and answers PayOrder (order code, the WeChat
     * pay request and the Alipay order string). A coupon must be the user's and usable.
     */
    private static Reply payInfo(Req r) {
        String productId = r.has("product") ? r.get("product") : r.get("productId");
        JsonObject p = store().find("products", "productId", productId);
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        if (!r.has("payType")) {
            return Reply.fail("请选择支付方式");
        }
        JsonObject shop = shop(r.get("shopId"));
        if (shop == null) {
            return Reply.fail("门店不存在");
        }
        int quantity = Math.max(1, (int) parse(r.get("quantity")).longValue());
        BigDecimal total = money(p, "price").multiply(BigDecimal.valueOf(quantity));
        JsonObject order = new JsonObject();
        BigDecimal couponDerate = BigDecimal.ZERO;
        if (r.has("couponId")) {
            JsonObject coupon = null;
            for (JsonObject c : ownCoupons(r.user)) {
                if (r.get("couponId").equals(Store.text(c.get("couponInfoId")))
                        || r.get("couponId").equals(Store.text(c.get("couponId")))) {
                    coupon = c;
                }
            }
            String reason = coupon == null ? "优惠券不存在" : usable(coupon, productId, total);
            if (reason != null) {
                return Reply.fail(reason);
            }
            order.add("couponId", coupon.get("couponId"));
            couponDerate = money(coupon, "faceValue");
        }
        BigDecimal actDerate = BigDecimal.ZERO;
        if (r.has("activityId")) {
            JsonObject act = store().find("activities", "activityId", r.get("activityId"));
            if (act != null && appliesTo(act, productId) && total.compareTo(money(act, "fullMoney")) >= 0) {
                actDerate = money(act, "faceValue");
            }
        }
        BigDecimal payFee = r.has("payFee") ? parse(r.get("payFee"))
                : total.subtract(actDerate).subtract(couponDerate).max(BigDecimal.ZERO);
        String code = "HH" + System.currentTimeMillis() + (store().all("orders").size() + 1);
        order.addProperty("order_code", code);
        order.addProperty("order_id", store().all("orders").size() + 1);
        order.addProperty("userId", Store.text(r.user.get("user_id")));
        order.addProperty("nickname", Store.text(r.user.get("nickname")));
        order.addProperty("order_statue", 1);
        order.addProperty("pay_statue", 0);
        order.addProperty("order_time", Store.now());
        order.addProperty("pay_order_time", "");
        order.addProperty("order_type", intOf(p, "productTypeId"));
        order.addProperty("product_type_id", intOf(p, "productTypeId"));
        order.add("product_id", p.get("productId"));
        order.add("product_name", p.get("productName"));
        order.add("product_pic", p.has("productPic") ? p.get("productPic") : null);
        order.addProperty("productPrice", money(p, "price").doubleValue());
        order.addProperty("product_price", money(p, "price").doubleValue());
        order.addProperty("quantity", quantity);
        order.addProperty("pay_fee", payFee.setScale(2, RoundingMode.HALF_UP).doubleValue());
        order.addProperty("pay_type", r.get("payType"));
        order.addProperty("shop_id", (int) parse(Store.text(shop.get("shopId"))).longValue());
        order.add("shopName", shop.get("shopName"));
        order.addProperty("coupon_derate", couponDerate.doubleValue());
        order.addProperty("activity_derate", actDerate.doubleValue());
        order.addProperty("points_derate", 0.0);
        order.addProperty("goods_property", r.get("goodsProperty"));
        order.addProperty("shopping_adress", r.get("shoppingAdress"));
        order.addProperty("hbFqNum", (int) parse(r.get("hbFqNum")).longValue());
        order.addProperty("hbFqPercent", (int) parse(r.get("hbFqPercent")).longValue());
        order.addProperty("surplusClass", intOf(p, "classId") > 0 ? quantity : 0);
        order.addProperty("orderKind", intOf(p, "classId") > 0 ? 3 : 1);
        store().add("orders", order);
        return Reply.ok(payOrder(order));
    }

    /** A new payment request for one of the user's unpaid orders. */
    private static Reply repayInfo(Req r) {
        JsonObject order = store().find("orders", "order_code", r.get("orderCode"));
        if (order == null || !owns(order, r.user)) {
            return Reply.fail("订单不存在");
        }
        if (order.get("pay_statue").getAsInt() != 0) {
            return Reply.fail("订单已支付");
        }
        if (r.has("payType")) {
            synchronized (store()) {
                order.addProperty("pay_type", r.get("payType"));
            }
        }
        return Reply.ok(payOrder(order));
    }

    private static JsonObject payOrder(JsonObject order) {
        return payOrder(Store.text(order.get("order_code")), Store.text(order.get("order_id")), Store.text(order.get("pay_fee")));
    }

    /** PayOrder of an order: its code and id, the WeChat pay request and the Alipay order string. */
    static JsonObject payOrder(String code, String orderId, String payFee) {
        String fee = new BigDecimal(payFee).setScale(2, RoundingMode.HALF_UP).toPlainString();
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "wx-stand-in");
        wx.addProperty("noncestr", Long.toHexString(code.hashCode() & 0xffffffffL));
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("partnerid", "stand-in");
        wx.addProperty("prepayid", "prepay-" + code);
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign here is a SHA-1 of the order code and fee alone, unlike a WeChat Pay app
        // request, whose sign covers all the request fields and uses the merchant's API key.
        wx.addProperty("sign", Accounts.sha1(code + fee));
        JsonObject po = new JsonObject();
        po.addProperty("orderCode", code);
        po.addProperty("orderId", orderId);
        po.addProperty("wxJson", wx.toString());
        // This order string puts out_trade_no and total_amount as top-level fields and has no
        // sign, unlike Alipay's alipay.trade.app.pay string, which carries them inside biz_content
        // and is signed by the merchant.
        po.addProperty("data", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + code
                + "&total_amount=" + fee);
        po.addProperty("paymentURL", "");
        po.addProperty("returnCode", "");
        return po;
    }

    /** My orders: flag 1 all, 2 unpaid, 3 paid; orderType 0 all, 1 cards, 3 classes; paged by beginNum/limitNum. */
    private static Reply orderList(Req r) {
        String flag = r.get("flag");
        String kind = r.get("orderType");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = store().all("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i);
            if (!owns(o, r.user)) {
                continue;
            }
            int paid = o.get("pay_statue").getAsInt();
            if (("2".equals(flag) && paid != 0) || ("3".equals(flag) && paid != 1)) {
                continue;
            }
            if (!kind.isEmpty() && !"0".equals(kind) && !kind.equals(Store.text(o.get("orderKind")))) {
                continue;
            }
            out.add(o);
        }
        return Reply.ok(Store.array(Store.page(out, r.params)));
    }

    // ---------------------------------------------------------------- memberships

    private static Reply vipCardList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("vipCards")) {
            if (r.get("userId") != null && r.get("userId").equals(Store.text(c.get("userId")))) {
                out.add(c);
            }
        }
        return Reply.ok(Store.array(out));
    }

    /** Opens or extends a user's membership of a shop by days (from its end, or from today). */
    static void openMembership(String userId, String shopId, String shopName, int days) {
        JsonObject card = null;
        for (JsonObject c : store().all("vipCards")) {
            if (userId.equals(Store.text(c.get("userId"))) && shopId.equals(Store.text(c.get("shopId")))) {
                card = c;
            }
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar from = Calendar.getInstance();
        synchronized (store()) {
            if (card != null) {
                try {
                    Date end = day.parse(Store.text(card.get("endTime")));
                    if (end.after(from.getTime())) {
                        from.setTime(end);
                    }
                } catch (ParseException | NullPointerException ignored) {
                    // an unreadable end counts from today
                }
            } else {
                card = new JsonObject();
                card.addProperty("cardType", 1);
                card.addProperty("shopName", shopName);
                card.addProperty("shopId", shopId);
                card.addProperty("userId", userId);
                card.addProperty("beginTime", day.format(from.getTime()));
                card.addProperty("cardNo", "VIP" + shopId + userId);
            }
            from.add(Calendar.DAY_OF_MONTH, days);
            card.addProperty("endTime", day.format(from.getTime()));
            if (!card.has("id")) {
                store().add("vipCards", card);
                card.addProperty("id", Store.text(card.get("id")));
            }
            JsonObject user = store().find("users", "user_id", userId);
            if (user != null) {
                user.addProperty("role", 2);
                user.addProperty("roleName", "门店会员");
                user.addProperty("shopId", shopId);
                user.addProperty("shopName", shopName);
                user.addProperty("endTime", Store.text(card.get("endTime")));
            }
        }
    }

    /**
     * Activates a bought card by its purchase code for the user: answers code 200 with status 1
     * (done) or 0 (done; the user has no face data yet).
     */
    private static Reply activateCard(Req r) {
        JsonObject card = store().find("activationCards", "purchaseCode", r.get("purchaseCode"));
        if (card == null) {
            return Reply.fail("激活码不存在");
        }
        if (intOf(card, "used") != 0) {
            return Reply.fail("该卡已激活");
        }
        if (card.has("shopId") && r.has("shopId") && !r.get("shopId").equals(Store.text(card.get("shopId")))) {
            return Reply.fail("该卡不属于此门店");
        }
        String userId = Store.text(r.user.get("user_id"));
        JsonObject shop = shop(card.has("shopId") ? Store.text(card.get("shopId")) : r.get("shopId"));
        String shopId = shop == null ? r.get("shopId") : Store.text(shop.get("shopId"));
        synchronized (store()) {
            card.addProperty("used", 1);
            card.addProperty("regUserId", userId);
            card.addProperty("activateTime", Store.now());
        }
        openMembership(userId, shopId, shop == null ? "" : Store.text(shop.get("shopName")), intOf(card, "productDays"));
        boolean hasFace = r.user.has("faceUrl") && !Store.text(r.user.get("faceUrl")).isEmpty();
        return Reply.of(200, hasFace ? 1 : 0, "激活成功", null);
    }

    // ---------------------------------------------------------------- shops

    private static Reply shopDetail(Req r) {
        JsonObject s = shop(r.get("shopId"));
        return s == null ? Reply.fail("门店不存在") : Reply.ok(s);
    }

    static JsonObject shop(String shopId) {
        return store().find("shops", "shopId", shopId);
    }

    private static Reply shopPics(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store().all("shopPics")) {
            if (r.get("shopId").equals(Store.text(p.get("shopId")))) {
                JsonObject copy = p.deepCopy();
                copy.addProperty("picCount", p.has("picList") ? p.getAsJsonArray("picList").size() : 0);
                out.add(copy);
            }
        }
        return Reply.ok(Store.array(out));
    }

    // ---------------------------------------------------------------- addresses

    private static Reply addressList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store().all("addresses")) {
            if (owns(a, r.user)) {
                out.add(withRegionNames(a.deepCopy()));
            }
        }
        return Reply.ok(Store.array(out));
    }

    private static Reply addAddress(Req r) {
        String missing = checkAddress(r);
        if (missing != null) {
            return Reply.fail(missing);
        }
        JsonObject a = Store.fromParams(r.params);
        a.remove("id");
        a.addProperty("userId", Store.text(r.user.get("user_id")));
        a.addProperty("isDefault", (int) parse(r.get("isDefault")).longValue());
        store().add("addresses", a);
        keepOneDefault(a, r.user);
        return Reply.ok(Store.text(a.get("id")));
    }

    private static Reply updateAddress(Req r) {
        JsonObject a = store().find("addresses", "id", r.get("id"));
        if (a == null || !owns(a, r.user)) {
            return Reply.fail("地址不存在");
        }
        String missing = checkAddress(r);
        if (missing != null) {
            return Reply.fail(missing);
        }
        synchronized (store()) {
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("userId")) {
                    a.addProperty(e.getKey(), e.getValue());
                }
            }
            a.addProperty("isDefault", (int) parse(r.get("isDefault")).longValue());
        }
        keepOneDefault(a, r.user);
        return Reply.ok(Store.text(a.get("id")));
    }

    private static String checkAddress(Req r) {
        if (!r.has("contacts")) {
            return "请输入收件人";
        }
        if (!r.has("phone")) {
            return "请输入手机号";
        }
        if (!r.has("province") || !r.has("city")) {
            return "请选择所在地区";
        }
        if (!r.has("adress")) {
            return "请输入详细地址";
        }
        return null;
    }

    /** A new default address clears the user's other defaults. */
    private static void keepOneDefault(JsonObject a, JsonObject user) {
        if (intOf(a, "isDefault") != 1) {
            return;
        }
        synchronized (store()) {
            for (JsonObject o : store().all("addresses")) {
                if (o != a && owns(o, user)) {
                    o.addProperty("isDefault", 0);
                }
            }
        }
    }

    private static JsonObject withRegionNames(JsonObject a) {
        a.addProperty("provinceName", regionName(Store.text(a.get("province"))));
        a.addProperty("cityName", regionName(Store.text(a.get("city"))));
        a.addProperty("areaName", regionName(Store.text(a.get("area"))));
        return a;
    }

    /** The name of a region id; a value that is no id (a typed name) is its own name. */
    private static String regionName(String idOrName) {
        if (idOrName == null || idOrName.equals("null")) {
            return "";
        }
        JsonObject region = store().find("regions", "id", idOrName);
        return region == null ? idOrName : Store.text(region.get("name"));
    }

    private static Reply regions(int level, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject g : store().all("regions")) {
            if (intOf(g, "level") == level && (parentId == null || parentId.equals(Store.text(g.get("parentId"))))) {
                JsonObject m = new JsonObject();
                m.add("id", g.get("id"));
                m.add("name", g.get("name"));
                out.add(m);
            }
        }
        return Reply.ok(out);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean owns(JsonObject item, JsonObject user) {
        if (user == null) {
            return false;
        }
        String userId = Store.text(user.get("user_id"));
        String phone = Store.text(user.get("identifier"));
        return (userId != null && userId.equals(Store.text(item.get("userId"))))
                || (phone != null && item.has("phone") && !item.has("userId") && phone.equals(Store.text(item.get("phone"))));
    }

    private static boolean sellsIn(JsonObject product, String shopId) {
        String shops = Store.text(product.get("shopIds"));
        if (shops == null || shops.isEmpty() || shopId == null || shopId.isEmpty()) {
            return true;
        }
        for (String s : shops.split(",")) {
            if (s.trim().equals(shopId)) {
                return true;
            }
        }
        return false;
    }

    /** True when the item names no products, or names this one (productIds "a,b"). */
    private static boolean appliesTo(JsonObject item, String productId) {
        String ids = Store.text(item.get("productIds"));
        if (ids == null || ids.isEmpty()) {
            return true;
        }
        for (String s : ids.split(",")) {
            if (s.trim().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean expired(JsonObject c) {
        String end = Store.text(c.get("endTime"));
        if (end == null || end.isEmpty()) {
            return false;
        }
        try {
            String pattern = end.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            Date d = new SimpleDateFormat(pattern).parse(end);
            if (end.length() <= 10) {
                d = new Date(d.getTime() + 24L * 3600 * 1000);
            }
            return d.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static boolean bought(JsonObject user, JsonObject product) {
        return countBought(user, product) > 0;
    }

    private static int countBought(JsonObject user, JsonObject product) {
        int n = 0;
        for (JsonObject o : store().all("orders")) {
            if (owns(o, user) && o.get("pay_statue").getAsInt() == 1
                    && String.valueOf(Store.text(product.get("productId"))).equals(Store.text(o.get("product_id")))) {
                n++;
            }
        }
        return n;
    }

    private static int countSold(JsonObject product) {
        int n = 0;
        for (JsonObject o : store().all("orders")) {
            if (o.get("pay_statue").getAsInt() == 1
                    && String.valueOf(Store.text(product.get("productId"))).equals(Store.text(o.get("product_id")))) {
                n += intOf(o, "quantity");
            }
        }
        return n;
    }

    static int intOf(JsonObject o, String field) {
        if (o == null) {
            return 0;
        }
        return (int) parse(Store.text(o.get(field))).longValue();
    }

    private static BigDecimal money(JsonObject o, String field) {
        return parse(Store.text(o.get(field)));
    }

    private static BigDecimal parse(String s) {
        if (s == null || s.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    // ---------------------------------------------------------------- visitor info, joint card, course cards

    /**
     * A store open to all (is_open 0) sells to anyone; one that is not (is_open 1) only to a user
     * who gave their real name and area for it (completeUserInfo); else 20002.
     */
    private static Reply isComplete(Req r) {
        JsonObject shop = CoursesRoutes.shop(r.get("shopId"));
        if (shop == null) {
            return Reply.fail("门店不存在");
        }
        String name = Store.text(r.user.get("realName"));
        String area = Store.text(r.user.get("areaName"));
        boolean given = name != null && !name.trim().isEmpty() && area != null && !area.trim().isEmpty()
                && r.get("shopId").equals(Store.text(r.user.get("shopId")));
        return intOf(shop, "is_open") == 1 && !given ? Reply.fail(VISITOR_INFO_NEEDED, "请填写访客信息") : Reply.ok(null);
    }

    /** The joint card's popup settings (collection jointPopContent: CardTimeInfo); an empty one when there are none. */
    private static Reply jointPopContent(Req r) {
        List<JsonObject> all = store().all("jointPopContent");
        if (!all.isEmpty()) {
            return Reply.ok(all.get(0));
        }
        JsonObject o = new JsonObject();
        o.addProperty("dict_value", "");
        for (String k : new String[]{"optionId", "seq", "isShow", "showNumber", "isHasLimit", "isInnerTenMin"}) {
            o.addProperty(k, 0);
        }
        return Reply.ok(o);
    }

    /** The store nearest to sLatitude/sLongitude, in the app's Store shape. */
    private static Reply nearestShop(Req r) {
        JsonObject s = MainTabsRoutes.nearest(r.get("sLatitude"), r.get("sLongitude"));
        if (s == null) {
            return Reply.fail("附近暂无门店");
        }
        JsonObject o = CoursesRoutes.shop(Store.text(s.get("shopId")));
        o.addProperty("distance", MainTabsRoutes.km(r.get("sLatitude"), r.get("sLongitude"),
                Store.text(s.get("y_postion")), Store.text(s.get("x_postion"))));
        return Reply.ok(o);
    }

    /**
     * The user's course cards (collection courseCards: MyCourseCard fields and userId) of a tab:
     * isFlag "1" usable, "0" used up, "2" expired (the card's is_flag).
     */
    private static Reply courseCards(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store().all("courseCards")) {
            if (owns(c, r.user) && r.get("isFlag").equals(Store.text(c.get("is_flag")))) {
                out.add(c);
            }
        }
        return Reply.ok(Store.array(out));
    }

    private static JsonObject ownCard(Req r) {
        for (JsonObject c : store().all("courseCards")) {
            if (owns(c, r.user) && r.get("packetId").equals(Store.text(c.get("packetId")))
                    && r.get("product_id").equals(Store.text(c.get("product_id")))) {
                return c;
            }
        }
        return null;
    }

    /** Starts an unused card of the user. */
    private static Reply useCourseCard(Req r) {
        JsonObject c = ownCard(r);
        if (c == null) {
            return Reply.fail("课时包不存在");
        }
        if (c.get("is_use").getAsInt() != 0) {
            return Reply.fail("课时包已启用");
        }
        synchronized (store()) {
            c.addProperty("is_use", 1);
        }
        return Reply.ok(null);
    }

    /** Gives an unused card that was not given before to another registered phone. */
    private static Reply giveCourseCard(Req r) {
        JsonObject c = ownCard(r);
        if (c == null) {
            return Reply.fail("课时包不存在");
        }
        if (c.get("isSend").getAsInt() != 0 || c.get("is_use").getAsInt() != 0) {
            return Reply.fail("该课时包不能赠送");
        }
        JsonObject to = store().find("users", "identifier", r.get("phone").trim());
        if (to == null || to == r.user) {
            return Reply.fail("请输入已注册的好友手机号");
        }
        synchronized (store()) {
            c.add("userId", to.get("user_id"));
            c.addProperty("isSend", 1);
        }
        return Reply.ok(null);
    }
}
