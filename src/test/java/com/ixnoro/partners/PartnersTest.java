package com.ixnoro.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.partner.HHCPartnerApplyActivity;
import com.ixnoro.module.partner.HHCPartnerApplyProductActivity;
import com.ixnoro.module.partner.HHCPartnerApplyProtocolActivity;
import com.ixnoro.module.partner.HHCPartnerApplySuccessActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Training partners, through the real screens after logging in on the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartnersTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "partners");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The intent of one of the app's screens (also used by PartnerBookingTest). */
    static Intent open(Class<?> screen) {
        return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen.getName()));
    }

    private static File photo() {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "partner.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /** The partner list's 限女性 sends sex 0: the female partner, not the male one. */
    @Test
    public void womenOnlyListsTheFemalePartner() {
        d.start(open(com.ixnoro.module.partner.HHCPartnerListActivity.class));
        d.tap("ll_other_partner_sex_sortOrder");
        d.tap("限女性");
        assertTrue(d.texts().toString(), d.texts().contains("小雅") && !d.texts().contains("阿杰"));
    }

    @Test
    public void applyToBecomeAPartner_throughInfoProductAndProtocol() {
        throughTheInfoPage();
        assertTrue("product page, got " + d.top(), d.top() instanceof HHCPartnerApplyProductActivity);
        d.type("et_partner_apply_productname", "羽毛球陪练");
        d.tap("tv_partner_product_next");
        assertEquals("请输入陪练价格", ShadowToast.getTextOfLatestToast());
        d.type("et_partner_apply_price", "99");
        d.tap("tv_partner_product_next");
        assertTrue("protocol page, got " + d.top(), d.top() instanceof HHCPartnerApplyProtocolActivity);
        d.tap("tv_partner_protocol_next");
        assertEquals("请先阅读并同意《门店会员服务协议》", ShadowToast.getTextOfLatestToast());
        d.tap("iv_partner_privateLegacy");
        d.tap("tv_partner_protocol_next");
        d.settle(3000); // upload, then the application
        assertTrue("success page, got " + d.top(), d.top() instanceof HHCPartnerApplySuccessActivity);
        assertEquals("waiting for review", 0, BackendServer.store().find("partners", "nickname", "小林").get("status").getAsInt());
    }

    /** The application names the store shown on the product page, so the server learns where the partner trains. */
    @Test
    public void application_sendsTheShownStore() {
        throughTheInfoPage();
        String shopName = ((android.widget.TextView) d.find("tv_partner_apply_product_shop")).getText().toString();
        sendTheProduct();
        assertTrue("success page, got " + d.top(), d.top() instanceof HHCPartnerApplySuccessActivity);
        com.google.gson.JsonObject shop = BackendServer.store().find("shops", "shopName", shopName);
        assertTrue("a known store is shown, got " + shopName, shop != null);
        com.google.gson.JsonElement sent = BackendServer.store().find("partners", "nickname", "小林").get("shopIdList");
        assertTrue("the application's stores, got " + sent, sent != null && sent.isJsonArray() && sent.getAsJsonArray().size() == 1);
        assertEquals(shop.get("shopId").getAsString(), sent.getAsJsonArray().get(0).getAsJsonObject().get("shopId").getAsString());
    }

    /** A store picked through 更换 replaces the one shown on the product page, and the application names it. */
    @Test
    public void application_sendsTheStorePickedThroughChange() {
        throughTheInfoPage();
        d.tap("tv_partner_apply_product_change");
        if (d.find("tv_stop") != null) d.tap("tv_stop"); // the location-permission dialog: not now
        d.tap("星河健身 天心阁店");
        assertEquals("星河健身 天心阁店", ((android.widget.TextView) d.find("tv_partner_apply_product_shop")).getText().toString());
        sendTheProduct();
        com.google.gson.JsonElement sent = BackendServer.store().find("partners", "nickname", "小林").get("shopIdList");
        assertEquals(BackendServer.store().find("shops", "shopName", "星河健身 天心阁店").get("shopId").getAsString(),
                sent.getAsJsonArray().get(0).getAsJsonObject().get("shopId").getAsString());
    }

    /** The product page filled in, the protocol agreed to and the application sent. */
    private void sendTheProduct() {
        d.type("et_partner_apply_productname", "羽毛球陪练");
        d.type("et_partner_apply_price", "99");
        d.tap("tv_partner_product_next");
        d.tap("iv_partner_privateLegacy");
        d.tap("tv_partner_protocol_next");
        d.settle(3000);
    }

    /** The application's first page: 申请, a nickname and a photo picked in the grid, next to the product page. */
    private void throughTheInfoPage() {
        d.start(open(HHCPartnerApplyActivity.class));
        d.tap("tv_partner_apply");
        d.type("et_partner_apply_nickname", "小林");
        com.luck.picture.lib.PictureSelector.addPicks(photo().getPath());
        d.tap("fiv"); // the grid's add cell opens the gallery
        d.tap("tv_partner_info_next");
    }
}
