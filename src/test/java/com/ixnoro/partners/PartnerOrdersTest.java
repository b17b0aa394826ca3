/*
 * Exercises a logged-in user's partner orders through the real screens. Each test first writes its
 * orders into the backend's store with order(), then opens the partner screen and moves on to the
 * order list. The main test walks one session through the QR voucher, a refund with a reason, a
 * review and the pay page, and checks the store after each step. Orders are looked up again by
 * their codes, so each code is unique within a test.
 */
package com.ixnoro.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.ixnoro.partners.PartnerBookingTest.look;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.partner.HHCPartnerApplyActivity;
import com.ixnoro.module.partner.HHCPartnerOrderCommentActivity;
import com.ixnoro.module.partner.HHCPartnerOrderMainActivity;
import com.ixnoro.module.partner.HHCPartnerOrderQRCodeActivity;
import com.ixnoro.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Partner orders (QR voucher, refund, review), through the real screens after logging in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartnerOrdersTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "partners");
    }

    @After
    public void tearDown() {
        // Stops the server so the orders added here don't carry into the next test.
        BackendServer.stop();
    }

    /** The test's own call: an order of the user in the given state (2 paid and confirmed, 3 served). */
    private void order(String code, int state, long beginInDays) {
        // Times are written as minute-precision strings in the default locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        JsonObject o = new JsonObject();
        o.addProperty("orderCode", code);
        // The order belongs to the user read from SPUtils, so it shows in that user's list.
        o.addProperty("userId", SPUtils.getUserId());
        o.addProperty("partnerId", 9001);
        o.addProperty("productId", 9101);
        o.addProperty("productName", "羽毛球陪练");
        o.addProperty("shopId", "101");
        o.addProperty("shopName", "星河健身 中心店");
        o.addProperty("payfee", "99.00");
        // beginInDays is counted in whole days of milliseconds: 2 puts the start two days ahead
        // and -1 one day back, and the end is always one hour after the start.
        o.addProperty("beginTime", f.format(new Date(System.currentTimeMillis() + beginInDays * 86400_000L)));
        o.addProperty("endTime", f.format(new Date(System.currentTimeMillis() + beginInDays * 86400_000L + 3600_000L)));
        o.addProperty("orderState", state);
        BackendServer.store().add("partnerOrders", o);
    }

    @Test
    public void partnerOrders_qrVoucher_refundWithReason_andReview() {
        // Three orders: P1 paid and confirmed two days ahead, P2 served yesterday, and P0 in state
        // 0 three days ahead.
        order("P1", 2, 2);
        order("P2", 3, -1);
        order("P0", 0, 3);
        // The apply screen is opened by component name, and its tv_partner_order view leads to the
        // order list.
        d.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HHCPartnerApplyActivity.class.getName())));
        d.tap("tv_partner_order");
        assertTrue("orders, got " + d.top(), d.top() instanceof HHCPartnerOrderMainActivity);
        // The list shows both the 待核销 (awaiting verification) and 已完成 (completed) states.
        assertTrue(d.texts().toString(), d.texts().contains("待核销") && d.texts().contains("已完成"));

        d.tap("tv_partner_order_qrcode");
        assertTrue("voucher, got " + d.top(), d.top() instanceof HHCPartnerOrderQRCodeActivity);
        // Gives the QR image time to load before its drawable is checked.
        d.settle(2000);
        // the served PNG, not the XML placeholder or error shape
        assertTrue(((ImageView) d.find("im_partner_qrcode")).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // Returns to the order list for the refund.
        d.tap("iv_default_toolbar_back");

        // refund: an empty reason is refused by the dialog, then the order is refunded
        d.tap("tv_partner_order_refund");
        assertTrue(d.texts().toString(), d.texts().contains("申请退款") && AppDriver.inWindow(d.find("et_partner_order_refund")));
        // Confirming with the reason empty only shows the toast, and the dialog stays open for the
        // typed reason.
        d.tap("tv_ensure");
        assertEquals("请填写退款理由", ShadowToast.getTextOfLatestToast());
        d.type("et_partner_order_refund", "临时有事");
        d.tap("tv_ensure");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // After the refund, the stored P1 holds state 5 and the list shows 已退款 (refunded).
        assertEquals(5, BackendServer.store().find("partnerOrders", "orderCode", "P1").get("orderState").getAsInt());
        assertTrue(d.texts().toString(), d.texts().contains("已退款"));

        // review of the served order
        d.tap("tv_partner_order_comment");
        assertTrue("review, got " + d.top(), d.top() instanceof HHCPartnerOrderCommentActivity);
        ((com.ixnoro.widget.ratingbar.AndRatingBar) d.find("ratingbar_order_comment")).setRating(5);
        d.type("et_partner_order", "很专业，准时");
        d.tap("tv_partner_order_comment_commit");
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof HHCPartnerOrderMainActivity);
        // The review marks P2 as commented in the store, and the first stored partner comment
        // holds the typed text.
        assertEquals(1, BackendServer.store().find("partnerOrders", "orderCode", "P2").get("isComment").getAsInt());
        assertEquals("很专业，准时", BackendServer.store().all("partnerComments").get(0).get("content").getAsString());

        // the unpaid order's pay page: WeChat chosen at first, a tap on Alipay moves the chosen look to it
        d.tap("tv_partner_order_pay");
        // look, from PartnerBookingTest, reduces a view's appearance to an int. WeChat's value at
        // first counts as the chosen look, and Alipay must differ from it until Alipay is tapped.
        int chosen = look(d.find("ll_partner_pay_weixinPay"));
        assertNotEquals(chosen, look(d.find("ll_partner_pay_alipay")));
        d.tap("ll_partner_pay_alipay");
        assertEquals(chosen, look(d.find("ll_partner_pay_alipay")));
    }

    /** The orders made again by the system (a rotation) while the refund reason is asked: the orders stay, the dialog closes. */
    @Test
    public void ordersMadeAgainWithTheRefundReasonOpen_stayAndTheDialogCloses() {
        // One paid order is enough to offer a refund button to tap.
        order("P1", 2, 2);
        d.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HHCPartnerApplyActivity.class.getName())));
        d.tap("tv_partner_order");
        d.tap("tv_partner_order_refund");
        assertTrue(d.texts().toString(), AppDriver.inWindow(d.find("et_partner_order_refund")));
        // madeAgain from MembershipTest recreates the activities, as a rotation would.
        com.ixnoro.membership.MembershipTest.madeAgain(d);
        assertTrue("orders, got " + d.top(), d.top() instanceof HHCPartnerOrderMainActivity);
        // After recreation the refund reason field is gone, while the order still shows in the
        // list.
        assertTrue(d.texts().toString(), d.find("et_partner_order_refund") == null && d.texts().contains("待核销"));
    }
}
