package com.ixnoro.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixnoro.launch.AppDriver.inWindow;
import static com.ixnoro.membership.MembershipTest.open;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * Buying a card with a specification, a shipping address and a coupon, through the real screens after
 * logging in on the login screen. Data: src/test/resources/membership-data.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MembershipBuyCardTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("src/test/resources/membership-data.json", "membership");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The physical card with its first specification, the agreement ticked, to the order page. */
    private void toTheOrderPage() {
        d.start(open(CardInfoActivity.class).putExtra("shopId", "101"));
        d.tap("实体会员卡");
        // the specification dialog: the first colour in stock is chosen, then confirmed
        d.tap("select_layout_new");
        d.tap("btn_goods_spec_ok");
        d.tap("cb_payInfo");
        d.tap("tv_price");
    }

    private List<JsonObject> orders() {
        return BackendServer.store().all("orders");
    }

    @Test
    public void buyCard_withSpecificationAndCoupon_leavesAnUnpaidOrder() {
        toTheOrderPage();
        assertTrue("order confirm page, got " + d.top(), d.top() instanceof OrderConfirmActivity);
        assertTrue("total and submit pinned in the window", inWindow(d.find("tv_order_total_amt")) && inWindow(d.find("btn_order_ok")));

        // a physical card needs a shipping address: one is added and chosen on the way
        d.tap("btn_order_ok");
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        d.tap("tv_order_change_address");
        assertTrue(d.top() instanceof AddrListActivity);
        d.tap("addr_list_add_btn");
        MembershipTest.addAddress(d, "张三", "13800000001", "中心路 1 号");
        d.tap("item_addr_ll");
        assertTrue("back on the confirm page, got " + d.top(), d.top() instanceof OrderConfirmActivity);

        d.tap("ll_order_detail_coupon"); // at 99 实体卡立减10 and 实体卡立减15 are usable (满100减20 is not, 开业立减30 has expired)
        assertTrue(d.texts().toString(), d.texts().contains("实体卡立减10") && d.texts().contains("实体卡立减15"));
        View second = ((androidx.recyclerview.widget.RecyclerView) d.find("rv_use_coupon")).getChildAt(1);
        View use = second.findViewById(com.ixnoro.R.id.tv_use_coupon);
        assertTrue("the second coupon's 去使用 inside the window", AppDriver.inWindow(use));
        use.performClick();
        d.settle(1500);
        d.tap("ll_order_confirm_ali_pay");
        d.tap("btn_order_ok");

        assertEquals(1, orders().size());
        JsonObject order = orders().get(0);
        assertEquals(0, order.get("pay_statue").getAsInt());
        assertEquals("实体会员卡", order.get("product_name").getAsString());
        assertEquals(406, order.get("couponId").getAsInt());
        assertTrue(order.get("shopping_adress").getAsString().contains("中心路 1 号"));

        d.start(open(MyOrderActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("实体会员卡"));
        assertTrue(d.texts().toString(), d.texts().contains("待支付")); // unpaid, and payable again from the list
        assertTrue(d.find("tv_myorder_goPay").isShown());
    }

    /** The order page made again by the system (a rotation) while its coupon list is open: the page stays, the list opens again. */
    @Test
    public void orderPageMadeAgainWithTheCouponListOpen_staysAndListsTheCouponsAgain() {
        toTheOrderPage();
        d.tap("ll_order_detail_coupon");
        assertTrue(d.texts().toString(), d.texts().contains("实体卡立减10"));
        MembershipTest.madeAgain(d);
        assertTrue("order confirm page, got " + d.top(), d.top() instanceof OrderConfirmActivity);
        d.tap("ll_order_detail_coupon");
        assertTrue(d.texts().toString(), d.texts().contains("实体卡立减10") && d.texts().contains("实体卡立减15"));
    }

    /** The coupon list asked for while the network is down: the failure is told and the empty list closes. */
    @Test
    public void couponListWithTheNetworkDown_saysSoAndCloses() {
        toTheOrderPage();
        ShadowToast.reset();
        BackendServer.stop();
        d.tap("ll_order_detail_coupon");
        assertNotNull("a message", ShadowToast.getTextOfLatestToast());
        assertTrue("the list closed, got " + d.texts(), d.find("vp2_select_coupon_list") == null);
    }

    /** The card page made again by the system (a rotation) while the store reminder is open: the page stays, the reminder closes. */
    @Test
    public void cardPageMadeAgainWithTheStoreReminderOpen_staysAndTheReminderCloses() {
        d.start(open(CardInfoActivity.class).putExtra("shopId", "101"));
        d.tap("实体会员卡");
        d.tap("select_layout_new");
        d.tap("btn_goods_spec_ok");
        d.tap("tv_price"); // the agreement not ticked: the store reminder asks first
        assertTrue(d.texts().toString(), d.find("tv_store") != null);
        MembershipTest.madeAgain(d);
        assertTrue("card page, got " + d.top(), d.top() instanceof CardInfoActivity);
        assertTrue(d.texts().toString(), d.find("tv_store") == null);
    }

    /** A store with a joint card, then another store without any: the top list keeps none of the first store's. */
    @Test
    public void anotherStoreWithoutJointCards_keepsNoneOfTheFirstStoresInTheTopList() {
        JsonObject joint = new JsonObject();
        joint.addProperty("productId", 21070);
        joint.addProperty("productTypeId", 1011);
        joint.addProperty("productName", "联名月卡");
        joint.addProperty("cardKind", "joint");
        joint.addProperty("shopIds", "101");
        joint.addProperty("advicePrice", "99.00");
        BackendServer.store().add("products", joint);
        d.start(open(CardInfoActivity.class).putExtra("shopId", "101"));
        RecyclerView top = (RecyclerView) d.find("rv_vipCenter_joinCard_topfloat");
        assertEquals(1, top.getAdapter().getItemCount());
        d.tap("tv_vipCenter_changeShop_new");
        if (d.find("tv_stop") != null) d.tap("tv_stop"); // the location-permission dialog: not now
        d.tap("星河健身 五一广场店");
        assertEquals("星河健身 五一广场店", ((TextView) d.find("tv_vipCenter_shopName_new")).getText().toString());
        assertEquals(0, top.getAdapter().getItemCount());
    }
}
