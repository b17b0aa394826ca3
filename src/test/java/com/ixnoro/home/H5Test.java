/*
 * Robolectric tests drive the home tab's web pages (H5Activity and the title-less
 * H5NoTitleActivity) and their bridge, whose JSON messages are posted straight to the activity's
 * postMessage as the page's script would. Results are checked by which activity is on top, by the
 * dial intent caught with LoggedIn.watchStarts, or by the last URL the WebView loaded, because the
 * bridge answers by loading a javascript: URL. Most bridge tests send a message first from the
 * app's own page, then call followALinkToAnotherSite and send it again, expecting nothing to
 * happen the second time. Every post is followed by d.settle(300) before any check.
 */
package com.ixnoro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.H5NoTitleActivity;
import com.ixnoro.module.MyOrderActivity;
import com.ixnoro.module.PaySucActivity;
import com.ixnoro.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An in-app web page from the home tab and its JS bridge ("android".postMessage): the page asks for the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H5Test {

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the backend is stopped after every test.
        BackendServer.stop();
    }

    /** A purchase made in a web page ends on the pay success page; leaving it tells the page's screen, which opens my orders. */
    @Test
    public void purchaseInTheWebPage_leavingTheSuccessPageOpensMyOrders() throws Exception {
        // The second argument differs in each test of this class.
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-h5-paid");
        d.tap("tv_home_shopVAS");
        assertTrue("web page, got " + d.top(), d.top() instanceof H5Activity);
        // The code is passed to the success page as its order_code extra.
        leaveTheSuccessPage_opensMyOrders(d, "H5-1");
    }

    /** The purchase's success page (its order) over the web page; leaving it opens my orders, then both pages are left. */
    private static void leaveTheSuccessPage_opensMyOrders(AppDriver d, String orderCode) {
        // The success page is started directly, on top of the web page, as a finished purchase
        // would open it.
        d.start(new Intent(RuntimeEnvironment.getApplication(), PaySucActivity.class).putExtra("order_code", orderCode));
        d.tap("btn_back");
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue("my orders, got " + d.top(), d.top() instanceof MyOrderActivity);
        // The first back leaves my orders.
        d.back();
        d.back(); // leaves the web page too: it stops listening for purchases
    }

    /** The same for the web page without a title bar (the teen fitness page of the home menu). */
    @Test
    public void purchaseInTheUntitledWebPage_leavingTheSuccessPageOpensMyOrders() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-h5-notitle-paid");
        // The activity reads its address from the EXTRAL_URL extra; the same address is used in
        // untitledPage.
        d.start(new Intent(RuntimeEnvironment.getApplication(), H5NoTitleActivity.class)
                .putExtra(H5NoTitleActivity.EXTRAL_URL, "http://www.app.example/v5/teen-fitness"));
        assertTrue("web page, got " + d.top(), d.top() instanceof H5NoTitleActivity);
        leaveTheSuccessPage_opensMyOrders(d, "H5-2");
    }

    /**
     * The page loaded from the home tab is the recruit-partner page, and a 50020 message is
     * answered with the logged-in user.
     */
    @Test
    public void pageAsksForTheUser_bridgeAnswersWithSetUserId() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-h5");
        d.tap("tv_home_shopVAS");
        assertTrue("web page, got " + d.top(), d.top() instanceof H5Activity);
        H5Activity a = (H5Activity) d.top();
        assertTrue(d.texts().toString(), d.texts().contains("示例健身招募门店合作伙伴"));
        // Text that another page's answer would add must not be shown here.
        assertFalse("the privacy page's answer is for that page only, got " + d.texts(), d.texts().contains("同意"));
        WebView web = a.findViewById(R.id.webview);
        // The page's address is read from the shadow's last loaded URL before any answer replaces
        // it.
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/v5/hybrid/recruit-partner.html"));

        // Sent as the page's script would send it, with no object part.
        a.postMessage("{\"funcNO\":\"50020\"}");
        d.settle(300);
        String js = shadowOf(web).getLastLoadedUrl();
        // Because the answer is a loaded javascript: URL, it replaces the page's address as the
        // last loaded URL.
        assertTrue(js, js.startsWith("javascript:setUserId("));
        // The user id must equal the one login saved in SPUtils.
        assertTrue(js, js.contains("\"userId\":\"" + SPUtils.getUserId() + "\""));
        assertTrue(js, js.contains("\"phone\":\"13800000000\""));
    }

    /** The user follows a link of the web page to another site (the page's own WebViewClient loads it); its web view. */
    private static WebView followALinkToAnotherSite(Activity page) {
        WebView web = page.findViewById(R.id.webview);
        // The WebViewClient is called as the WebView would call it on a link tap; the check below
        // passes only if the client loads the link itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.other-site.example/news.html");
        // From here on, the WebView's URL belongs to another site, and the callers expect bridge
        // messages to be ignored.
        assertEquals("http://www.other-site.example/news.html", web.getUrl());
        return web;
    }

    /** The web page without a title bar (the teen fitness page of the home menu). */
    private static H5NoTitleActivity untitledPage(AppDriver d) {
        return (H5NoTitleActivity) d.start(new Intent(RuntimeEnvironment.getApplication(), H5NoTitleActivity.class)
                .putExtra(H5NoTitleActivity.EXTRAL_URL, "http://www.app.example/v5/teen-fitness"));
    }

    @Test
    public void untitledPageOfAnotherSite_opensNoScreenByItsClassName() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-h5-notitle-other-site");
        H5NoTitleActivity a = untitledPage(d);
        // A 50011 message names the screen to open by its full class name.
        String orders = "{\"funcNO\":\"50011\",\"object\":{\"className\":\"com.ixnoro.module.MyOrderActivity\"}}";
        a.postMessage(orders);
        d.settle(300);
        assertTrue("the app's page opens my orders, got " + d.top(), d.top() instanceof MyOrderActivity);
        // Going back returns to the same web page, so the activity held in a is reused for the
        // second post.
        d.back();
        followALinkToAnotherSite(a);
        a.postMessage(orders);
        d.settle(300);
        // If the bridge had honoured the message, MyOrderActivity would be on top again.
        assertTrue("still the web page, got " + d.top(), d.top() instanceof H5NoTitleActivity);
    }

    @Test
    public void pageOfAnotherSite_opensNoScreenByItsClassName() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-h5-other-site");
        d.tap("tv_home_shopVAS");
        H5Activity a = (H5Activity) d.top();
        String orders = "{\"funcNO\":\"50011\",\"object\":{\"className\":\"com.ixnoro.module.MyOrderActivity\"}}";
        a.postMessage(orders);
        d.settle(300);
        assertTrue("the app's page opens my orders, got " + d.top(), d.top() instanceof MyOrderActivity);
        d.back();
        followALinkToAnotherSite(a);
        a.postMessage(orders);
        // A 50037 message with jumpTypeAndroid also names a class, and it must be ignored as well.
        a.postMessage("{\"funcNO\":\"50037\",\"object\":{\"jumpType\":2,\"jumpTypeAndroid\":\"com.ixnoro.module.MyOrderActivity\"}}");
        d.settle(300);
        assertTrue("still the web page, got " + d.top(), d.top() instanceof H5Activity);
    }

    @Test
    public void untitledPageOfAnotherSite_dialsNoNumber() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-h5-notitle-dial");
        // The first slot of the returned array receives the caught ACTION_DIAL intent.
        Intent[] dialled = LoggedIn.watchStarts(Intent.ACTION_DIAL);
        H5NoTitleActivity a = untitledPage(d);
        String call = "{\"funcNO\":\"50009\",\"object\":{\"phone\":\"4001234567\"}}";
        a.postMessage(call);
        d.settle(300);
        // The number in the message becomes the intent's tel: data.
        assertEquals("the app's page dials its number", "tel:4001234567", String.valueOf(dialled[0].getData()));
        // Cleared, so that only a dial caused by the second post could fill it again.
        dialled[0] = null;
        followALinkToAnotherSite(a);
        a.postMessage(call);
        d.settle(300);
        // An empty slot means no dial intent was started after the link was followed.
        assertNull("no dialler, got " + dialled[0], dialled[0]);
    }

    @Test
    public void untitledPageOfAnotherSite_getsNoUser() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-h5-notitle-user");
        H5NoTitleActivity a = untitledPage(d);
        WebView web = a.findViewById(R.id.webview);
        a.postMessage("{\"funcNO\":\"50020\"}");
        d.settle(300);
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue("the app's page gets the user, got " + js, js.contains("\"phone\":\"13800000000\""));
        followALinkToAnotherSite(a);
        a.postMessage("{\"funcNO\":\"50020\"}");
        d.settle(300);
        // The last loaded URL is still the followed link, so no javascript: answer was loaded.
        assertEquals("http://www.other-site.example/news.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageOfAnotherSite_getsNoUser() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-h5-other-site-user");
        d.tap("tv_home_shopVAS");
        H5Activity a = (H5Activity) d.top();
        // Here the link is followed before any message is sent, so the app's page never answers
        // first.
        WebView web = followALinkToAnotherSite(a);
        a.postMessage("{\"funcNO\":\"50020\"}");
        // Neither message kind may load anything.
        a.postMessage("{\"funcNO\":\"50023\"}");
        d.settle(300);
        assertEquals("http://www.other-site.example/news.html", shadowOf(web).getLastLoadedUrl());
    }
}
