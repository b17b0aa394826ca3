package com.ixnoro.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixnoro.membership.MembershipTest.open;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.backend.MembershipRoutes;
import com.ixnoro.entity.CouponInfo;
import com.ixnoro.event.WxPayResultEvent;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.ActivateConfirmActivity;
import com.ixnoro.module.CardInfoActivity;
import com.ixnoro.module.MyCouponActivity;
import com.ixnoro.module.MyOrderActivity;
import com.ixnoro.module.OrderConfirmActivity;
import com.ixnoro.module.PayActivity;
import com.ixnoro.module.PayFailActivity;
import com.ixnoro.module.PaySucActivity;
import com.ixnoro.module.VipInfoActivity;
import com.ixnoro.module.addr.AddrDetailActivity;
import com.ixnoro.module.addr.AddrListActivity;
import com.ixnoro.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying for a card order each way, through the real screens
 * after logging in on the login screen. Data: src/test/resources/membership-data.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MembershipPayTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("src/test/resources/membership-data.json", "membership");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Opens the shop's card page as the renew push does, picks a card and confirms the order. */
    private void confirmMonthCard() {
        d.start(open(CardInfoActivity.class).putExtra("shopId", "101"));
        assertTrue(d.texts().contains("月卡"));
        d.tap("月卡");
        d.tap("cb_payInfo");
        d.tap("tv_price");
        assertTrue("order confirm page, got " + d.top(), d.top() instanceof OrderConfirmActivity);
    }

    /** The user's points rules: points apply by themselves, 3 points make 1 yuan; 100 points held. Logged in again, the month card confirmed. */
    private void confirmMonthCard_withPointsAtARatioOfThree() {
        JsonObject user = BackendServer.store().find("users", "identifier", "13800000000");
        JsonObject rules = new JsonObject();
        rules.addProperty("pointName", "哈豆");
        rules.addProperty("ratio", 3.0);
        rules.addProperty("pointUseType", 0);
        user.add("pointsSetting", rules);
        user.addProperty("points", 100);
        com.ixnoro.RunApplication.getInstance().logout();
        d.restart();
        LoggedIn.passwordForm(d);
        LoggedIn.logIn(d, "13800000000", "123456");
        confirmMonthCard();
    }

    /** With the Alipay app present, pays the confirmed order with Alipay: the SDK stand-in answers unpaid -> failure page. */
    private void payWithAlipay_toTheFailurePage() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(packageInfo("com.eg.android.AlipayGphone"));
        d.tap("ll_order_confirm_ali_pay");
        d.tap("btn_order_ok");
        assertTrue("failure page, got " + d.top(), d.top() instanceof PayFailActivity);
    }

    @Test
    public void paying_eachWayStaysUnpaid_untilTheTestMarksItPaid() {
        confirmMonthCard();
        payWithAlipay_toTheFailurePage();
        String code = MembershipRoutes.lastOrderCode(SPUtils.getUserId());
        assertEquals(0, BackendServer.store().find("orders", "order_code", code).get("pay_statue").getAsInt());
        d.back();

        // the unpaid order is paid again from my orders with WeChat: no WeChat app, nothing is paid
        d.start(open(MyOrderActivity.class));
        d.tap("tv_myorder_goPay");
        assertTrue(d.top() instanceof PayActivity);
        d.tap("ll_pay_weixinPay");
        d.tap("tv_pay_buyNow");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BackendServer.store().find("orders", "order_code", code).get("pay_statue").getAsInt());

        // the test's own call: the order is paid, the WeChat callback arrives, success page
        assertTrue(MembershipRoutes.markPaid(code));
        new WxPayResultEvent("wx_pay_suc").post();
        d.settle(1500);
        assertTrue("success page, got " + d.top(), d.top() instanceof PaySucActivity);

        // the VIP centre lists the new membership of the shop
        d.start(open(VipInfoActivity.class).putExtra("type", 0));
        assertTrue(d.texts().toString(), d.texts().contains("星河健身 中心店"));
        d.tap("续费"); // the card's renew, inside the card the adapter listens on
        assertTrue("renew opens the cards, got " + d.top(), d.top() instanceof CardInfoActivity);
    }

    /** A member of two stores renews the card of the one that is not the user's own: the cards page is that store's. */
    @Test
    public void renewingTheCardOfAnotherStore_opensThatStoresCards() {
        JsonObject user = BackendServer.store().find("users", "identifier", "13800000000");
        user.addProperty("role", 2);
        user.addProperty("shopId", "501");
        for (String[] shop : new String[][] {{"101", "星河健身 中心店"}, {"501", "星河健身 五一广场店"}}) {
            JsonObject card = new JsonObject();
            card.addProperty("userId", SPUtils.getUserId());
            card.addProperty("shopId", shop[0]);
            card.addProperty("shopName", shop[1]);
            card.addProperty("beginTime", "2026-01-01");
            card.addProperty("endTime", "2099-12-31");
            BackendServer.store().add("vipCards", card);
        }
        com.ixnoro.RunApplication.getInstance().logout();
        d.restart();
        LoggedIn.passwordForm(d);
        LoggedIn.logIn(d, "13800000000", "123456");
        d.start(open(VipInfoActivity.class).putExtra("type", 0));
        d.tap("续费"); // the first card's: 星河健身 中心店
        assertTrue("renew opens the cards, got " + d.top(), d.top() instanceof CardInfoActivity);
        assertEquals("星河健身 中心店", ((TextView) d.find("tv_vipCenter_shopName_new")).getText().toString());
    }

    @Test
    public void pointsAtARatioOfThree_areTakenOffTheAmount_onTheConfirmPage() {
        confirmMonthCard_withPointsAtARatioOfThree();
        d.tap("ll_order_detail_coupon"); // the price is worked out again with the coupon picked
        d.tap("去使用");
        d.settle(1500);
        // 199 - 10 (activity) - 20 (满100减20) - 100 / 3 (points) = 135.67
        assertEquals(d.texts().toString(), "￥135.67", ((TextView) d.find("tv_order_total_amt")).getText().toString());
    }

    /** Points typed by hand at a ratio of 3: a first "." (as of ".5") waits for more, then 50 points are worth 16.67. */
    @Test
    public void customPointsAtARatioOfThree_showAndTakeOffTheirValue() {
        confirmMonthCard_withPointsAtARatioOfThree();
        d.tap("ll_order_detail_integral");
        d.tap("ll_order_integral_custom");
        d.type("edt_order_integral_input", ".");
        d.type("edt_order_integral_input", "50");
        // 50 / 3 = 16.67
        assertEquals("哈豆抵扣￥16.67", ((TextView) d.find("tv_order_integral_input")).getText().toString());
        d.tap("btn_order_integral_confirm");
        assertEquals("50哈豆抵扣￥16.67", ((TextView) d.find("tv_order_detail_coin")).getText().toString());
        d.back();
    }

    @Test
    public void payFailPage_contactService_dialsTheNumberPicked() {
        confirmMonthCard();
        payWithAlipay_toTheFailurePage();
        java.util.List<com.ixnoro.api.model.home.Phone> phones = SPUtils.getPhoneData();
        assertTrue("the store's phone from the home screen", phones != null && !phones.isEmpty());
        String number = phones.get(0).getConfig_url();
        Intent[] dialled = LoggedIn.watchStarts(Intent.ACTION_DIAL);
        d.tap("联系客服");
        d.tap(number);
        d.tap("确定");
        Intent dial = dialled[0];
        assertNotNull("a number was dialled", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, String.valueOf(dial.getData()));
    }

    /** A home store without a phone: the failure page's 联系客服 sheet lists no number, and its 确定 just closes it. */
    @Test
    public void payFailPage_contactServiceWithoutNumbers_confirmClosesTheSheet() {
        for (JsonObject shop : BackendServer.store().all("shops")) shop.remove("shopPhone");
        com.ixnoro.RunApplication.getInstance().logout();
        d.restart();
        LoggedIn.passwordForm(d);
        LoggedIn.logIn(d, "13800000000", "123456");
        assertTrue("no phone from the home screen", SPUtils.getPhoneData() == null || SPUtils.getPhoneData().isEmpty());
        confirmMonthCard();
        payWithAlipay_toTheFailurePage();
        d.tap("联系客服");
        assertTrue(d.texts().toString(), d.texts().contains("选择操作"));
        d.tap("确定");
        assertFalse("the sheet is closed, got " + d.texts(), d.texts().contains("选择操作"));
        assertTrue("still on the failure page, got " + d.top(), d.top() instanceof PayFailActivity);
    }

    @Test
    public void alipayWithoutItsApp_leavesThePayButtonUsable_forASecondTry() {
        confirmMonthCard();
        d.tap("ll_order_confirm_ali_pay");
        d.tap("btn_order_ok");
        assertEquals("请先安装支付宝app", ShadowToast.getTextOfLatestToast());
        assertTrue("pay button usable again", d.find("btn_order_ok").isEnabled());
        // the user installs Alipay and pays again: the stand-in answers unpaid -> failure page
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(packageInfo("com.eg.android.AlipayGphone"));
        d.tap("btn_order_ok");
        assertTrue("failure page, got " + d.top(), d.top() instanceof PayFailActivity);
    }

    /**
     * Both VIP centres show their products and buy button inside the window; one product goes to the pay step,
     * for the store picked in the first one's store sheet.
     */
    @Test
    public void aCardWithoutGoodsProperty_stillReachesTheConfirmPage() {
        // a plain card whose detail comes without goodsProperty (no spec, no plate picture)
        BackendServer.store().find("products", "productId", "21001").remove("goodsProperty");
        confirmMonthCard();
    }

    @Test
    public void vipCentres_showTheirProducts_andOneIsBoughtToThePayStep() {
        for (String shop : new String[] {"501", "502"}) { // open to all: no visitor form
            BackendServer.store().find("shops", "shopId", shop).addProperty("is_open", 0);
        }
        SPUtils.put("areaId", 430100); // 长沙市 picked on the home screen
        d.start(open(com.ixnoro.module.my.vip.VipCenterActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("月卡") && AppDriver.inWindow(d.find("member_buy_tv")));
        assertEquals("one store line: " + d.texts(), 1, java.util.Collections.frequency(d.texts(), "更多门店"));
        // the store sheet: titled, with its close and the area's stores inside the window; a pick shows on the page
        d.tap("更多门店");
        assertTrue(d.texts().toString(), d.texts().contains("选择门店") && AppDriver.inWindow(d.find("vip_store_close_iv"))
                && AppDriver.inWindow(d.find("星河健身 五一广场店")) && AppDriver.inWindow(d.find("星河健身 天心阁店")));
        d.tap("星河健身 天心阁店");
        assertTrue(d.texts().toString(), !d.texts().contains("选择门店") && d.texts().contains("星河健身 天心阁店"));
        // the tick box and 《会员服务协议》 side by side on one line, inside the window
        View cb = d.find("member_read_cb"), policy = d.find("member_privacy_policy_tv");
        int[] c = new int[2], p = new int[2];
        cb.getLocationOnScreen(c);
        policy.getLocationOnScreen(p);
        assertTrue(AppDriver.inWindow(cb) && AppDriver.inWindow(policy) && c[0] < p[0]
                && p[1] < c[1] + cb.getHeight() && c[1] < p[1] + policy.getHeight());
        // the chosen card (the first, then the tapped one) alone shows the chosen colour
        int chosen = cardColour("月卡");
        assertTrue(chosen != cardColour("季卡"));
        d.tap("季卡");
        assertTrue(chosen == cardColour("季卡") && chosen != cardColour("月卡"));
        // the confirm names the store (a user with a face enrolled)
        SPUtils.put("face_flag", 1);
        d.tap("member_read_cb");
        d.tap("member_buy_tv");
        TextView desc = (TextView) d.find("tv_desc");
        assertTrue(AppDriver.inWindow(desc) && desc.getText().toString().contains("星河健身 天心阁店"));
        d.tap("取消");
        d.start(open(com.ixnoro.module.VipCenterActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("年卡") && d.texts().contains("¥999.0")
                && AppDriver.inWindow(d.find("tv_vipCenter_pay")));
        d.tap("cb_vipCenter");
        d.tap("tv_vipCenter_pay");
        d.tap("确定"); // the store the card is bound to
        assertTrue("pay step, got " + d.top(), d.top() instanceof PayActivity);
        assertTrue(d.texts().toString(), d.texts().contains("¥999.0"));
    }

    /** The VIP centre made again by the system (a rotation) while a card's goods sheet is open: the page stays, the sheet shows again. */
    @Test
    public void vipCentreMadeAgainWithTheGoodsSheetOpen_staysAndShowsTheSheetAgain() {
        JsonObject card = BackendServer.store().find("products", "productName", "年卡");
        card.addProperty("productTypeId", 1000); // a card that comes with goods to pick up, sold in the centre's list
        card.addProperty("prodTypeId", "1002");
        card.addProperty("goodsProperty", "{\"goodsName\": \"年卡礼包\", \"goodsPic\": \"http://127.0.0.1/gift.png\"}");
        d.start(open(com.ixnoro.module.VipCenterActivity.class));
        d.tap("detailTv");
        String pickup = ((TextView) d.find("tv_shop_name")).getText().toString();
        MembershipTest.madeAgain(d);
        assertTrue("VIP centre, got " + d.top(), d.top() instanceof com.ixnoro.module.VipCenterActivity);
        assertEquals(pickup, ((TextView) d.find("tv_shop_name")).getText().toString());
    }

    /** The VIP centre made again by the system (a rotation) while the residents' form of a residents-only store is open: the page stays, the form closes. */
    @Test
    public void vipCentreMadeAgainWithTheResidentsFormOpen_staysAndTheFormCloses() {
        for (JsonObject shop : BackendServer.store().all("shops")) shop.addProperty("is_open", 1); // for the residents only
        d.start(open(com.ixnoro.module.VipCenterActivity.class));
        d.tap("cb_vipCenter");
        d.tap("tv_vipCenter_pay");
        assertTrue(d.texts().toString(), d.texts().contains("完善住户信息"));
        MembershipTest.madeAgain(d);
        assertTrue("VIP centre, got " + d.top(), d.top() instanceof com.ixnoro.module.VipCenterActivity);
        assertFalse(d.texts().toString(), d.texts().contains("完善住户信息"));
    }

    /** The colour of the card (vip_card_rl) showing that name. */
    private int cardColour(String name) {
        View v = d.find(name);
        while (v.getId() != com.ixnoro.R.id.vip_card_rl) v = (View) v.getParent();
        return ((android.graphics.drawable.GradientDrawable) v.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = name;
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = name;
        return p;
    }

}
