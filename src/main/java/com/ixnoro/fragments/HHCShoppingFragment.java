/*
 * Shows the shop web page in a WebView with pull-to-refresh and exposes this fragment to page
 * scripts as a bridge named "android". Page scripts call postMessage with JSON, which is parsed
 * into PageLoadSucc. The message is moved to the main thread and then dispatched by function
 * number. Depending on the number, the fragment pushes user login data into the page, opens a
 * share sheet, opens H5 pages with analytics events, jumps to a WeChat mini program, or starts
 * native activities. initViews sets up the WebView, registers the bridge, loads the shop URL, and
 * installs the listeners, in that order.
 */
package com.ixnoro.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.ixnoro.R;
import com.ixnoro.api.model.jsmodel.PageLoadSucc;
import com.ixnoro.module.ApparatusGuideActivity;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.MachineAppointmentActivity;
import com.ixnoro.module.base.BaseFragment;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.Constant;
import com.ixnoro.utils.DeviceUtil;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.WeixinShareManager;
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import org.json.JSONObject;

public class HHCShoppingFragment extends BaseFragment {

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
        // initListener, called afterwards, replaces the WebViewClient passed here. The client that
        // stops the refresh spinner is therefore the one in effect.
        H5Activity.initWebView(webview, new WebViewClient(), new WebChromeClient());
        // Only methods annotated with @JavascriptInterface are callable from page scripts. In this
        // fragment that is just postMessage.
        webview.addJavascriptInterface(this, "android");
        webview.loadUrl(Constant.AppUrl.getShopMainUrl());
        initListener();
    }

    /**
     * WebView calls this on a background bridge thread, not the main thread. That is why the
     * message is moved to the main thread before it touches the WebView or starts activities.
     */
    @JavascriptInterface
    public void postMessage(String json) {
        //js调用android
        PageLoadSucc data = GsonUtil.fromJson(json, PageLoadSucc.class);
        // Messages for which GsonUtil.fromJson returns null are ignored.
        if (data == null) return;
        Observable.just(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageLoadSucc -> {
                    // pageLoadSucc and data are the same instance, emitted by Observable.just.
                    // Function numbers without a case take no action.
                    switch (data.getFuncNO()) {
                        case "50020":
                            // Login data is pushed only when the WebView's current host matches
                            // the shop URL's host. A page on any other host that sends 50020 gets
                            // nothing.
                            if (!isShopPage()) {
                                break;
                            }
                            String userId = SPUtils.getUserId();
                            String phone = SPUtils.getPhone();
                            String avatar = SPUtils.getAvatar();
                            String nickName = SPUtils.getNickName();
                            String sex = SPUtils.get("sex", "1");
                            int role = SPUtils.getRole();
                            JsonObject paramsData = new JsonObject();
                            // Accounts without a stored phone also send loginType and openId. Here
                            // loginType is filled from SPUtils.getNickName().
                            if (TextUtils.isEmpty(phone)) {
                                paramsData.addProperty("loginType", SPUtils.getNickName());
                                paramsData.addProperty("openId", SPUtils.getOpenId());
                            }
                            paramsData.addProperty("userId", userId);
                            paramsData.addProperty("phone", phone);
                            paramsData.addProperty("avatar", avatar);
                            paramsData.addProperty("nickName", nickName);
                            paramsData.addProperty("sex", sex);
                            // role is an int sent as a string, so role 2 becomes "2".
                            paramsData.addProperty("role", role + "");
                            paramsData.addProperty("deviceId", DeviceUtil.getDeviceId());
                            paramsData.addProperty("deviceIP", DeviceUtil.getLocalIpAddress());
                            String loginData = paramsData.toString();
                            // The JSON object is placed directly as the literal argument of the
                            // page's setUserId function, for example
                            // javascript:setUserId({"userId":"…",…}).
                            webview.loadUrl("javascript:setUserId(" + loginData + ")");
                            break;
                        case "50003":
                            String mTitle = data.getObject().getTitle();
                            String mDesc = data.getObject().getDes();
                            String mLink = data.getObject().getUrl();
                            if (mLink == null || mLink.isEmpty()) {
                                mLink = Constant.AppUrl.getShopMainUrl();
                            }
                            final Bitmap bitmap;//设置缩略图
                            if (data.getObject().getImg() == null || data.getObject().getImg().isEmpty()) {
                                // With no image path, the launcher icon is used as the thumbnail.
                                // Otherwise img is read as a local file path, and decodeFile
                                // returns null when that file cannot be decoded.
                                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            } else {
                                bitmap = BitmapFactory.decodeFile(data.getObject().getImg());
                            }
                            // An empty title or description falls back to the fixed shop label. An
                            // empty link falls back to the shop main URL.
                            if (mTitle == null || mTitle.isEmpty()) {
                                mTitle = "精选商城";
                            }
                            if (mDesc == null || mDesc.isEmpty()) {
                                mDesc = "精选商城";
                            }
                            WeixinShareManager.ShareContentWebpage mShareContent = new WeixinShareManager.ShareContentWebpage(mTitle, mDesc, mLink, bitmap);
                            BottomShareDialogFragment mShareDialogFragment = new BottomShareDialogFragment(mActivity, mShareContent, 1);
                            mShareDialogFragment.show();
                            break;
                        case "50031":
                            String url = data.getObject().getUrl();
                            String title = pageLoadSucc.getObject().getTitle();
                            H5Activity.goH5(mActivity, url, title);

                            // A URL containing both spuId= and categoryId= is recorded only as an
                            // item click, because spuId is checked first.
                            if (url.contains("spuId=")) {
                                // "#/" is removed so the part after it is parsed as an ordinary
                                // query. For example, a/#/detail?spuId=7 becomes a/detail?spuId=7
                                // before extractParamsToJson runs.
                                String clickUrl = url.contains("#/") ? url.replace("#/", "") : url;
                                JSONObject urlParams = CommonUtils.extractParamsToJson(clickUrl, true);
                                if (urlParams.has("spuId")) {
                                    String spuId = urlParams.getString("spuId");
                                    Map<String, Object> clickShopDetail = SPUtils.getUMClickMap();
                                    clickShopDetail.put("spuId", spuId);
                                    MobclickAgent.onEventObject(mContext, "shop_click_item", clickShopDetail);
                                }
                            } else if (url.contains("categoryId=")) {
                                Map<String, Object> clickShopCategory = SPUtils.getUMClickMap();
                                MobclickAgent.onEventObject(mContext, "shop_click_category", clickShopCategory);
                            }
                            break;
                        case "50033":
                            H5Activity.goH5(mActivity, "http://www.app-vendor.example/v5/simple/customerWechat.html", "添加企业微信");
                            break;
                        case "50036":
                            // The message's userName field is passed as the mini-program id, and
                            // path as the page to open.
                            String miniWxId = data.getObject().getUserName();
                            String miniPath = data.getObject().getPath();
                            WeixinShareManager.getInstance(mContext).jumpToMiniProgram(miniWxId, miniPath);
                            break;
                        case "50017":
                            startActivity(new Intent(mContext, MachineAppointmentActivity.class));
                            break;
                        case "50016":
                            startActivity(new Intent(mContext, ApparatusGuideActivity.class));
                            break;
                    }
                });
    }

    private boolean isShopPage() {
        // getUrl returns null before any page has loaded, and this method treats that as not the
        // shop page.
        String current = webview.getUrl();
        if (current == null) {
            return false;
        }
        String host = Uri.parse(current).getHost();
        // Hosts are compared ignoring case. A URL with no host gives null here and counts as not
        // the shop page.
        return host != null && host.equalsIgnoreCase(Uri.parse(Constant.AppUrl.getShopMainUrl()).getHost());
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    private void initListener() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is stopped on both page finish and load error, so a failed load does
                // not leave it spinning.
                swipe_refresh_shop.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                swipe_refresh_shop.setRefreshing(false);
            }
        });
        swipe_refresh_shop.setColorSchemeResources(R.color.colorPrimary);
        swipe_refresh_shop.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        // Clearing the cache (including disk files) and the back history before reloading makes a
        // pull-to-refresh fetch fresh resources and restart back navigation from the reloaded
        // page.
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
        // The field is null before binding and after the binding's unbind clears it.
        if (webview != null) {
            webview.onResume();
            // resumeTimers resumes JavaScript timers for every WebView in the process, not just
            // this one.
            webview.resumeTimers();
        }
    }
}
