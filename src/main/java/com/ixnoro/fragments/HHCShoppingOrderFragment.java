/*
 * Shows the shop's order-list page in a WebView and serves as the native side of a JavaScript
 * bridge registered as "android". The page posts JSON strings to postMessage. Each one is parsed
 * into a PageLoadSucc and dispatched on the main thread by its function number: it can open
 * screens, start a chat, launch the payment screen, push user data or position back into the page,
 * or start a payment. Both payment paths end by loading the pay-result URL, with 1 for success and
 * 0 for failure. For weixinPay that result arrives through the event bus, and for alipay it
 * arrives through mHandler. Pull-to-refresh clears the cache and history and reloads, and the page
 * callbacks stop the spinner.
 */
package com.ixnoro.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixnoro.R;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.home.Notice;
import com.ixnoro.api.model.home.PayOrder;
import com.ixnoro.api.model.home.ZFBPayResult;
import com.ixnoro.api.model.im.DeleteGroupMember;
import com.ixnoro.api.model.jsmodel.H5Setting;
import com.ixnoro.api.model.jsmodel.PageLoadSucc;
import com.ixnoro.api.server.ICommonApi;
import com.ixnoro.event.WxPayResultEvent;
import com.ixnoro.module.ApparatusGuideActivity;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.MachineAppointmentActivity;
import com.ixnoro.module.PayActivity;
import com.ixnoro.module.base.BaseFragment;
import com.ixnoro.module.im.ChatActivity;
import com.ixnoro.utils.Constant;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.TempData;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.utils.WeixinShareManager;
import com.ixnoro.utils.WeixinUtil;
import com.ixnoro.utils.thridlogin.ThirdLoginManager;
import com.ixnoro.widget.dialogfragment.BottomShareShopGoodsDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HHCShoppingOrderFragment extends BaseFragment {
    @BindView(R.id.webview_shopMall)
    WebView webview;
    @BindView(R.id.swipe_refresh_shop)
    SwipeRefreshLayout swipe_refresh_shop;


    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_shoppingmall;
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Uses H5Activity's shared setup with default clients; initListener later replaces the
        // WebViewClient, so its finish and error hooks are the ones in effect.
        H5Activity.initWebView(webview, new WebViewClient(), new WebChromeClient());
        // Page scripts reach this fragment under the name "android"; only methods marked
        // @JavascriptInterface, here postMessage, are callable from them.
        webview.addJavascriptInterface(this, "android");
        webview.loadUrl(Constant.AppUrl.getShopOrderListUrl());
        initListener();
    }

    /**
     * Delivered on the main thread because isRegistEventBus returns true. Only the exact tags
     * "wx_pay_suc" and "wx_pay_fail" load a result page; any other tag leaves the page as it is.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void weixinPayEvent(WxPayResultEvent event) {
        if (event.getTag().equals("wx_pay_suc")) {//成功
            webview.loadUrl(Constant.AppUrl.getShopPayResultUrl(1));
        } else if (event.getTag().equals("wx_pay_fail")) {//失败
            webview.loadUrl(Constant.AppUrl.getShopPayResultUrl(0));
        }
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    @Override
    protected boolean isRegistEventBus() {
        return true;
    }

    /**
     * Called by page scripts on a WebView background thread, which is why the dispatch is
     * re-posted to the main thread through Observable.just(...).observeOn. A message that GsonUtil
     * turns into null is dropped.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        PageLoadSucc pageLoadSucc = GsonUtil.fromJson(message, PageLoadSucc.class);
        if (pageLoadSucc == null) return;
        // Inside the lambda, pageLoadSucc and loadSucc are the same object. An unknown function
        // number matches no case and does nothing.
        Observable.just(pageLoadSucc).observeOn(AndroidSchedulers.mainThread()).subscribe(loadSucc -> {
            switch (pageLoadSucc.getFuncNO()) {
                case "50031":
                    String url = pageLoadSucc.getObject().getUrl();
                    String title = loadSucc.getObject().getTitle();
                    H5Activity.goH5(mActivity, url, title);
                    break;
                case "50016":
                    //仪器说明
                    startActivity(new Intent(mContext, ApparatusGuideActivity.class));
                    break;
                case "50017":
                    //仪器预约
                    startActivity(new Intent(mContext, MachineAppointmentActivity.class));
                    break;
                case "50018":
                    String userID = loadSucc.getObject().getUserID();
                    String title1 = loadSucc.getObject().getTitle();
                    String faceUrl = loadSucc.getObject().getFaceUrl();
                    // Sends a "PHY_LI_REPLY" message for the current user, then opens the chat
                    // with the page's userID, title and faceUrl. The chat opens whether the
                    // request succeeds or fails.
                    RetrofitService.getAPIService(ICommonApi.class)
                            .sendSingleMsg("PHY_LI_REPLY", "", title1, SPUtils.getUserId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<DataResponse<DeleteGroupMember>>() {
                                @Override
                                public void accept(DataResponse<DeleteGroupMember> deleteGroupMemberDataResponse) {
                                    ChatActivity.launch(mContext, title1, userID, faceUrl);
                                }
                            }, throwable -> ChatActivity.launch(mContext, title1, userID, faceUrl));
                    break;
                case "50019":
                    String payFee = loadSucc.getObject().getPayFee();
                    String comments = loadSucc.getObject().getComments();
                    String orderType = loadSucc.getObject().getOrderType();
                    String productId = loadSucc.getObject().getProduct();
                    String quantity = loadSucc.getObject().getQuantity();
                    String shopId = loadSucc.getObject().getShopId() + "";
                    String classId = loadSucc.getObject().getClassId();
                    Intent intent = new Intent(mContext, PayActivity.class);
                    // payFee arrives as text and is parsed here; for example "12.50" becomes 12.5
                    // in the "payFee" extra.
                    intent.putExtra("payFee", Double.parseDouble(payFee));
                    intent.putExtra("product", comments.isEmpty() ? "" : comments);
                    intent.putExtra("orderType", orderType);
                    intent.putExtra("productId", productId);
                    intent.putExtra("quantity", quantity);
                    intent.putExtra("shopId", shopId);
                    // On this path PayActivity always receives an empty order code and an empty
                    // coupon string.
                    intent.putExtra("order_code", "");
                    intent.putExtra("couponIdStr", "");
                    intent.putExtra("classId", classId);
                    mContext.startActivity(intent);
                    break;
                case "50023":
                    // The position and user-data replies are sent only when the WebView's current
                    // URL has the same host as the order-list URL; otherwise the request is
                    // ignored.
                    if (!isTrustedPage()) {
                        break;
                    }
                    String latitude = TempData.getLatitude() + "";
                    String longitude = TempData.getLongitude() + "";
                    JsonObject json = new JsonObject();
                    json.addProperty("userId", SPUtils.getUserId());
                    json.addProperty("xPosition", longitude);
                    json.addProperty("yPosition", latitude);
                    String s1 = json.toString();
                    Log.i("yifeng", s1);
                    // The JSON is inlined as an object literal into a call to the page's
                    // getUserPosition, with longitude as xPosition and latitude as yPosition, both
                    // as strings. For example, latitude 31.2 and longitude 121.5 give
                    // {"userId":"u1","xPosition":"121.5","yPosition":"31.2"}.
                    webview.loadUrl("javascript:getUserPosition(" + s1 + ")");
                    break;
                case "50020":
                    if (!isTrustedPage()) {
                        break;
                    }
                    String userId = SPUtils.getUserId();
                    String phone = SPUtils.getPhone();
                    String avatar = SPUtils.getAvatar();
                    String nickName = SPUtils.getNickName();
                    // Defaults to "1" when no sex is stored.
                    String sex = SPUtils.get("sex", "1");
                    int role = SPUtils.getRole();
                    JsonObject objects = new JsonObject();
                    // With no stored phone, the object also carries loginType, filled from the
                    // stored nickname, and openId.
                    if (TextUtils.isEmpty(phone)) {
                        objects.addProperty("loginType", SPUtils.getNickName());
                        objects.addProperty("openId", SPUtils.getOpenId());
                    }
                    objects.addProperty("userId", userId);
                    objects.addProperty("phone", phone);
                    objects.addProperty("avatar", avatar);
                    objects.addProperty("nickName", nickName);
                    objects.addProperty("sex", sex);
                    // role is stored as an int but sent as a string, so 2 becomes "2".
                    objects.addProperty("role", role + "");
                    String s = objects.toString();
                    webview.loadUrl("javascript:setUserId(" + s + ")");
                    break;
                case "50032"://分享
                    WeixinShareManager.ShareContentPic content = new WeixinShareManager.ShareContentPic(null);
                    // The dialog receives the whole parsed message, so it can use any field the
                    // page supplied.
                    new BottomShareShopGoodsDialog(mActivity, content, loadSucc).show();
                    break;
                case "50033"://在线客服
                    // Runs in two steps. First it fetches the "MALL_CUSTOMER_REPLY" notice, whose
                    // config_url is a JSON object holding userId, name and an optional url. Then
                    // it sends a message under the same key and opens the chat with that customer
                    // account only if the send succeeds. Errors at either step are swallowed, so a
                    // failure shows nothing.
                    RetrofitService.getAPIService(ICommonApi.class)
                            .selectNotice("MALL_CUSTOMER_REPLY")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<DataResponse<Notice>>() {
                                @Override
                                public void accept(DataResponse<Notice> response) throws Exception {
                                    String config_url = response.getData().getConfig_url();
                                    JsonObject asJsonObject = new JsonParser().parse(config_url).getAsJsonObject();
                                    String customerUserID = asJsonObject.get("userId").getAsString();
                                    String customerName = asJsonObject.get("name").getAsString();
                                    // A missing "url" gives an empty face URL.
                                    String faceUrl = asJsonObject.has("url") ? asJsonObject.get("url").getAsString() : "";
                                    RetrofitService.getAPIService(ICommonApi.class)
                                            .sendSingleMsg("MALL_CUSTOMER_REPLY", "", "", SPUtils.getUserId())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<DataResponse<DeleteGroupMember>>() {
                                                @Override
                                                public void accept(DataResponse<DeleteGroupMember> response) {
                                                    ChatActivity.launch(mContext, customerName, customerUserID, faceUrl);
                                                }
                                            }, e -> {
                                            });
                                }
                            }, throwable -> {
                            });
                    break;
                case "50034":
                    H5Setting object = pageLoadSucc.getObject();
                    // Any payType other than "wxpay" takes the alipay path, which is skipped when
                    // the order data string is empty.
                    if (object.getPayType().equals("wxpay")) {
                        weixinPay(object.getWxJson());
                    } else {
                        if (!object.getData().isEmpty()) {
                            alipay(object.getData());
                        }
                    }
                    break;
            }
        });
    }

    /**
     * Compares only the host of the WebView's current URL with the host of the order-list URL;
     * scheme, port and path are not checked. Returns false when the view is unbound or has no URL
     * yet. It is reached only from the main-thread dispatch, which WebView.getUrl requires.
     */
    private boolean isTrustedPage() {
        String current = webview == null ? null : webview.getUrl();
        if (current == null) {
            return false;
        }
        String host = Uri.parse(current).getHost();
        return host != null && host.equals(Uri.parse(Constant.AppUrl.getShopOrderListUrl()).getHost());
    }

    /**
     * Turns the wxJson string into PayOrder.WXPayInfo and hands it to ThirdLoginManager. The
     * outcome comes back later as a WxPayResultEvent to weixinPayEvent.
     */
    private void weixinPay(String json) {
        PayOrder.WXPayInfo payInfo = GsonUtil.fromJson(json, new TypeToken<PayOrder.WXPayInfo>() {
        });
        ThirdLoginManager.Companion.getInstance(mActivity).weixinPay(payInfo);
    }

    /**
     * Shows a toast and stops if WeixinUtil reports the Alipay app missing. PayTask.payV2 blocks
     * until the user finishes paying, so it runs on a new thread and posts the result map to
     * mHandler.
     */
    private void alipay(String data) {
        if (!WeixinUtil.isAliPayInstalled(mContext)) {
            ToastUtils.showCenterToast("请先安装支付宝app");
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(data, true);
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * Built with the no-argument Handler constructor when the fragment is constructed, so it runs
     * on that thread's looper. When that is the main thread, handleMessage can touch the WebView.
     * Any status other than 9000, including a missing one, loads failure result 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //支付宝返回
            ZFBPayResult payResult = new ZFBPayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                webview.loadUrl(Constant.AppUrl.getShopPayResultUrl(1));
            } else {
                webview.loadUrl(Constant.AppUrl.getShopPayResultUrl(0));
            }
        }
    };

    private void initListener() {
        // Both the finish hook and the error hook stop the refresh spinner, so it does not stay
        // spinning after a load attempt ends.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 下拉刷新 加载完毕后  设置刷新false
                super.onPageFinished(view, url);
                swipe_refresh_shop.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 下拉刷新 加载失败时 设置刷新false
                swipe_refresh_shop.setRefreshing(false);
            }
        });
        swipe_refresh_shop.setColorSchemeResources(R.color.colorPrimary);
        swipe_refresh_shop.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture triggers refreshData.
                refreshData();
            }
        });
    }

    /**
     * Clearing the cache, with true meaning disk files too, and the back history before reload
     * makes the page fetch fresh content. Back navigation then cannot return to earlier pages.
     */
    private void refreshData() {
        webview.clearCache(true);
        webview.clearHistory();
        webview.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a call before views are bound. resumeTimers resumes JavaScript
        // timers for every WebView in the process, not just this one.
        if (null != webview) {
            webview.onResume();
            webview.resumeTimers();
        }
    }
}
