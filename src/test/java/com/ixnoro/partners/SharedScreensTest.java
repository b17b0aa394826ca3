/*
 * Covers the VMe purchase page and the generic dialogs. openVMe fills a VMeData with a fixed
 * class, price and shop and hands it over as the vmedata extra; the VMe tests then tap the zfb_rl
 * pay row and buy, and check the unpaid order in the store's orders. The dialog test opens, for
 * each dialog, a screen that shows it, and for the alert it seeds its own unpaid partner order
 * first.
 */
package com.ixnoro.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixnoro.api.model.jsmodel.VMeData;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.FaceInputActivity;
import com.ixnoro.module.home.vme.VMeActivity;
import com.ixnoro.module.partner.HHCPartnerOrderMainActivity;
import com.ixnoro.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The remaining shared screens (the VMe page, the generic dialogs), through the real screens after logging in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SharedScreensTest {
    /**
     * Driver from LoggedIn.start; d.top() is the activity in front.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "shared");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Opens the VMe page of the store's 9.9 trial class for that many places. */
    private void openVMe(String quantity) {
        // Every field is set as a string, price and quantity included; the page works out the
        // total from them.
        VMeData v = new VMeData();
        v.setProductId("21020");
        v.setClassId("3301");
        v.setClassName("V我体验课");
        v.setClassPrice("9.9");
        v.setQuantity(quantity);
        v.setOrderType("3");
        v.setProductDays("7");
        v.setClassShop("101");
        v.setShopName("星河健身 中心店");
        d.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), VMeActivity.class.getName()))
                .putExtra("vmedata", v));
    }

    /** The VMe page opens with the class an H5 page hands over (its intent), and ordering leaves it unpaid. */
    @Test
    public void vmePage_showsTheClass_andOrdersItUnpaid() {
        openVMe("1");
        assertTrue("VMe page, got " + d.top(), d.top() instanceof VMeActivity);
        // The price is shown with the ￥ sign.
        assertTrue(d.texts().toString(), d.texts().contains("V我体验课") && d.texts().contains("￥9.9")
                && d.texts().contains("星河健身 中心店"));

        d.tap("zfb_rl");
        d.tap("teach_buy_tv");
        // No payment app is installed, so buying ends at this toast after the order is stored with
        // pay_statue 0.
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        JsonObject order = BackendServer.store().all("orders").get(0);
        assertEquals("V我体验课", order.get("product_name").getAsString());
        assertEquals(0, order.get("pay_statue").getAsInt());
    }

    /** The VMe page of two places of a class, without a coupon: the total and the order are for both. */
    @Test
    public void vmePage_ofTwoPlaces_ordersBoth() {
        openVMe("2");
        // Two places at 9.9 each: 9.9 × 2 = 19.8.
        assertTrue(d.texts().toString(), d.texts().contains("￥19.8"));

        d.tap("zfb_rl");
        d.tap("teach_buy_tv");
        JsonObject order = BackendServer.store().all("orders").get(0);
        assertEquals(2, order.get("quantity").getAsInt());
        // pay_fee is compared as a double within 0.001.
        assertEquals(19.8, order.get("pay_fee").getAsDouble(), 0.001);
    }

    /** The generic dialogs, each from a screen that uses it: bottom sheet, alert (the settings page's server list is hidden and disabled: no user reaches it). */
    @Test
    public void genericDialogs_showFromTheScreensThatUseThem() {
        // bottom sheet: the camera permission is explained before it is asked for
        d.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), FaceInputActivity.class.getName())));
        // The camera permission's explanation sheet appears before any permission request.
        d.tap("face_next_btn");
        assertTrue(d.texts().toString(), d.texts().contains("开启相机权限"));
        // Back closes the sheet before the next screen starts.
        d.back();

        // alert: cancelling an unpaid partner order asks first
        JsonObject o = new JsonObject();
        // A seeded unpaid order (state 0), so the list shows it with a cancel button.
        o.addProperty("orderCode", "P9");
        o.addProperty("userId", SPUtils.getUserId());
        o.addProperty("partnerId", 9001);
        o.addProperty("productName", "羽毛球陪练");
        o.addProperty("shopName", "星河健身 中心店");
        o.addProperty("payfee", "99.00");
        o.addProperty("beginTime", "2030-01-01 10:00");
        o.addProperty("endTime", "2030-01-01 11:00");
        o.addProperty("orderState", 0);
        BackendServer.store().add("partnerOrders", o);
        d.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HHCPartnerOrderMainActivity.class.getName())));
        d.tap("tv_partner_order_cancel");
        assertTrue(d.texts().toString(), d.texts().contains("是否取消订单？"));
        d.tap("tv_ensure");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // After confirming, the order's stored state becomes 4.
        assertEquals(4, BackendServer.store().find("partnerOrders", "orderCode", "P9").get("orderState").getAsInt());
    }
}
