package com.ixnoro.membership;

import static com.ixnoro.mine.MineJobsTest.fillsToBottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.entity.CouponInfo;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.ActivateConfirmActivity;
import com.ixnoro.module.MyCouponActivity;
import com.ixnoro.module.addr.AddrDetailActivity;
import com.ixnoro.module.addr.AddrListActivity;
import com.ixnoro.utils.Constant;
import com.ixnoro.utils.SPUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Membership: activating a card by its purchase code, my coupons, shipping addresses, through the
 * real screens after logging in on the login screen. Data: src/test/resources/membership-data.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MembershipTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("src/test/resources/membership-data.json", "membership");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The intent of one of the app's screens (also used by the other membership tests). */
    static Intent open(Class<?> screen) {
        return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen.getName()));
    }

    @Test
    public void activateCard_withAPurchaseCode_opensTheMembership() {
        Intent i = open(ActivateConfirmActivity.class)
                .putExtra("shopId", "101").putExtra("shop_name", "星河健身 中心店")
                .putExtra("purchaseCode", "ACT20260001")
                .putExtra("CouponInfo", new CouponInfo("演示用户", "2026-01-01", "2026-12-31", "年卡", "13800000000"));
        d.start(i);
        d.settle(1000);
        assertTrue(d.texts().toString(), d.texts().contains("年卡"));
        d.tap("ll_to_activate");
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BackendServer.store().find("activationCards", "purchaseCode", "ACT20260001").get("used").getAsInt());
        assertEquals(1, BackendServer.store().all("vipCards").size());

        // a used code is refused with the server's message
        d.start(i.putExtra("purchaseCode", "ACT20260002"));
        d.tap("ll_to_activate");
        assertEquals("该卡已激活", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCoupons_listedByState_andOneOpens() {
        d.start(open(MyCouponActivity.class));
        assertTrue("the coupon pages take the rest of the screen", fillsToBottom(d.find("vp2_order")));
        // each tab (unused, used, void) lists the coupons of its state; only unused coupons can be used
        List<String> t = d.texts();
        assertTrue(t.toString(), t.contains("满100减20") && t.contains("去使用"));
        assertFalse(t.toString(), t.contains("满50减5") || t.contains("开业立减30"));
        d.tap("已使用");
        t = d.texts();
        assertTrue(t.toString(), t.contains("满50减5"));
        assertFalse("only unused coupons can be used: " + t, t.contains("满100减20") || t.contains("去使用"));
        d.tap("已失效");
        t = d.texts();
        assertTrue(t.toString(), t.contains("开业立减30"));
        assertFalse("only unused coupons can be used: " + t, t.contains("满50减5") || t.contains("去使用"));
        d.tap("coupon_rule_tv");
        assertNotNull(d.find("tv_coupon_rule_detail"));
    }

    /** The coupon screen made again by the system (a rotation): each tab still lists the coupons of its own state. */
    @Test
    public void myCoupons_screenMadeAgain_eachTabKeepsItsState() {
        d.start(open(MyCouponActivity.class));
        madeAgain(d);
        assertTrue(d.top() instanceof MyCouponActivity);
        d.tap("已使用");
        List<String> t = d.texts();
        assertTrue(t.toString(), t.contains("满50减5") && !t.contains("满100减20"));
        d.tap("已失效");
        t = d.texts();
        assertTrue(t.toString(), t.contains("开业立减30") && !t.contains("满100减20"));
    }

    @Test
    public void myCoupons_aCouponWithoutRuleText_showsItsRule() {
        // the server sends this coupon with no rule description
        BackendServer.store().find("coupons", "couponId", "401").remove("description");
        d.start(open(MyCouponActivity.class));
        d.tap("coupon_rule_tv");
        assertNotNull(d.find("tv_coupon_rule_detail"));
        assertTrue(d.texts().toString(), d.texts().contains("满100减20"));
        assertTrue(d.top() instanceof MyCouponActivity);
    }

    /** More unused coupons than a page: the next page refused by the server (the session has run out) leaves the list's end offering a retry. */
    @Test
    public void myCoupons_theNextPageRefused_offersARetry() {
        for (int i = 1; i <= 10; i++) {
            JsonObject coupon = BackendServer.store().find("coupons", "couponId", "401").deepCopy();
            coupon.addProperty("couponId", 4100 + i);
            BackendServer.store().add("coupons", coupon);
        }
        d.start(open(MyCouponActivity.class));
        SPUtils.put(Constant.TOKEN, "expired");
        for (int i = 0; i < 4; i++) d.touch("rv_myorder", "0.5", "0.9", "0.5", "0.1");
        assertTrue(d.texts().toString(), d.texts().contains(RuntimeEnvironment.getApplication().getString(com.ixnoro.R.string.brvah_load_failed)));
    }

    @Test
    public void addresses_addOne_editIt_andAnEmptyFieldIsChecked() {
        d.start(open(AddrListActivity.class));
        d.tap("addr_list_add_btn");
        d.tap("address_save");
        assertEquals("请输入收件人", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof AddrDetailActivity);
        addAddress(d, "李四", "13800000002", "东门街 8 号");
        assertTrue("back on the list, got " + d.top(), d.top() instanceof AddrListActivity);
        assertTrue(d.texts().toString(), d.texts().toString().contains("李四  13800000002"));
        // edit it: the screen opens with name and phone filled in (the street is typed again), the new name is kept
        d.tap("item_edit_addr_tv");
        assertTrue(d.top() instanceof AddrDetailActivity);
        d.type("address_et_name", "王五");
        d.type("address_et_detail", "东门街 9 号");
        d.tap("address_save");
        d.settle(1500);
        assertTrue("back on the list, got " + d.top(), d.top() instanceof AddrListActivity);
        assertTrue(d.texts().toString(), d.texts().toString().contains("王五  13800000002"));
        assertFalse(d.texts().toString(), d.texts().toString().contains("李四"));
    }

    /** 智能识别 of a copied address fills the form; its region names are no ids: the region is picked before saving, and its ids are sent. */
    @Test
    public void addresses_aPastedAddress_savesThePickedRegionIds() {
        d.start(open(AddrListActivity.class));
        d.tap("addr_list_add_btn");
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("地址", "收件人:张三\n手机号码:13800000003\n所在地区:广东省深圳市南山区\n详细地址:科技园1号"));
        d.tap("address_ai_btn");
        assertEquals("张三", ((TextView) d.find("address_et_name")).getText().toString());
        d.tap("address_save");
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof AddrDetailActivity);
        pickRegion(d, "广东省", "深圳市", "南山区");
        d.tap("address_save");
        d.settle(1500);
        JsonObject saved = BackendServer.store().find("addresses", "contacts", "张三");
        assertEquals("44 4403 440305 科技园1号", saved.get("province").getAsString() + " " + saved.get("city").getAsString()
                + " " + saved.get("area").getAsString() + " " + saved.get("adress").getAsString());
    }

    /**
     * The screen on top made again from its saved state, as Android does after a rotation (also used by
     * MembershipBuyCardTest and AiCoachTest). Robolectric's recreate needs the new window's first frame before it
     * returns, so frames run at once while it makes the screen again.
     */
    public static void madeAgain(AppDriver d) {
        org.robolectric.android.controller.ActivityController<?> screen =
                org.robolectric.util.ReflectionHelpers.getField(org.robolectric.Shadows.shadowOf(d.top()), "controller");
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        try {
            screen.recreate();
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        }
        d.settle(1500);
    }

    /** Fills the address screen and saves it (also used by MembershipBuyCardTest). */
    static void addAddress(AppDriver d, String name, String phone, String detail) {
        assertTrue(d.top() instanceof AddrDetailActivity);
        d.type("address_et_name", name);
        d.type("address_et_phone", phone);
        pickRegion(d, "北京市", "北京市", "东城区");
        d.type("address_et_detail", detail);
        d.tap("address_save");
        d.settle(1500);
    }

    /** Picks a region in the address screen's picker. */
    private static void pickRegion(AppDriver d, String province, String city, String district) {
        d.tap("address_area");
        // the province, city and district lists show at once: each row by its list and text
        assertTrue(d.tap("address_listcontainer0 " + province));
        assertTrue(d.tap("address_listcontainer1 " + city));
        assertTrue(d.tap("address_listcontainer2 " + district));
        d.tap("address_sure");
    }
}
