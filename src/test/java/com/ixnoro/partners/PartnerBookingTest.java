/*
 * Books a partner for tomorrow at 10:00 through the list, detail, booking sheet and confirm page.
 * It checks that paying with the agreement unticked stores no order, and that paying through the
 * second pay row leaves one unpaid order. A pay row shows that it is chosen only in how its mark
 * is drawn, so look compares rows by the colour at the centre of that mark; PartnerOrdersTest
 * reuses it.
 */
package com.ixnoro.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.ixnoro.partners.PartnersTest.open;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.google.gson.JsonObject;
import com.ixnoro.module.partner.HHCPartnerApplyActivity;
import com.ixnoro.module.partner.HHCPartnerListActivity;
import com.ixnoro.module.partner.HHCPartnerListDetailActivity;
import com.ixnoro.module.partner.HHCPartnerSureOrderActivity;
import com.ixnoro.utils.CalendarUtil;
import com.ixnoro.module.partner.HHCPartnerApplyProductActivity;
import com.ixnoro.module.partner.HHCPartnerApplyProtocolActivity;
import com.ixnoro.module.partner.HHCPartnerApplySuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Training partners, through the real screens after logging in on the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartnerBookingTest {
    /**
     * Driver from LoggedIn.start; d.top() is the activity in front.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "partners");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The look of a pay way's row: the colour in the middle of its chosen/unchosen mark, as drawn. */
    static int look(View row) {
        // The mark is the row's second child; a row that is not a ViewGroup, or has fewer
        // children, throws.
        View mark = ((ViewGroup) row).getChildAt(1);
        Bitmap b = Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888);
        mark.draw(new Canvas(b));
        // Only the centre pixel is compared, so marks differing only away from the centre look
        // alike.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void findAPartner_bookTomorrow_leavesAnUnpaidOrder() {
        d.start(open(HHCPartnerListActivity.class));
        for (String id : new String[] {"tv_partner_shopvasTitle", "tv_partner_shopVAS", "rv_partner_shopvas", "tv_other_partner_filter_sortOrder"}) {
            // Layout check: each of these views must lie within the 360x640 dp window.
            assertTrue(id + " inside the window", AppDriver.inWindow(d.find(id)));
        }
        d.tap("阿杰"); // a partner of the current store
        assertTrue("detail, got " + d.top(), d.top() instanceof HHCPartnerListDetailActivity);
        assertTrue("the partner's product line inside the window", AppDriver.inWindow(d.find("羽毛球陪练")));
        d.tap("羽毛球陪练"); // the booking sheet: days and hourly times
        // Taps the first text of the second of the next seven days, the day after the first one
        // offered.
        d.tap(CalendarUtil.getNext7Days().get(1)[0]);
        d.tap("10:00");
        d.tap("确定"); // no store chosen yet: booking at the partner's store is confirmed
        assertTrue("confirm page, got " + d.top(), d.top() instanceof HHCPartnerSureOrderActivity);

        assertTrue("pay button inside the window", AppDriver.inWindow(d.find("tv_partner_pay")));
        d.tap("tv_partner_pay"); // the agreement is checked first
        // Paying with the agreement unticked only shows partner_agree_tip; no order has been
        // written yet.
        assertTrue(d.find("partner_agree_tip").isShown());
        assertTrue(BackendServer.store().all("partnerOrders").isEmpty());
        d.tap("cb_partner_new");
        // Colour of the chosen mark, taken before the choice changes.
        int chosen = look(d.find("ll_partner_sureorder_weixinPay")); // WeChat is chosen at first
        assertNotEquals(chosen, look(d.find("ll_partner_sureorder_alipay")));
        d.tap("ll_partner_sureorder_alipay");
        // The second row now draws the colour the first row had, so the choice has moved.
        assertEquals("the chosen look moves to Alipay", chosen, look(d.find("ll_partner_sureorder_alipay")));
        d.tap("tv_partner_pay");
        // No payment app is installed under Robolectric, so paying ends at this toast, after the
        // order was already stored.
        assertEquals("请先安装支付宝app", ShadowToast.getTextOfLatestToast());
        JsonObject order = BackendServer.store().all("partnerOrders").get(0);
        assertEquals(0, order.get("orderState").getAsInt());
        // The stored begin time keeps the chosen hour.
        assertTrue(order.get("beginTime").getAsString().endsWith(" 10:00"));
    }
}
