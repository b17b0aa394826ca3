/*
 * Hosts a full-screen WebView page and links it to native screens. A launch extra supplies the
 * start URL. initViews sets up the WebView, exposes this activity to page script as "android", and
 * loads that URL. Every navigation the page starts then goes through TheWebViewClient into
 * doSchemeJump, which keeps http and https in the WebView and hands other schemes to the system.
 * Page scripts call postMessage with a JSON command whose function number picks an action such as
 * sharing, dialing, paying, chatting or returning user data, and several of these act only while
 * the shown page shares an origin with the start URL.
 */
package com.ixnoro.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.ixnoro.R;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.LatLng;
import com.ixnoro.api.model.im.DeleteGroupMember;
import com.ixnoro.api.model.jsmodel.H5Setting;
import com.ixnoro.api.model.jsmodel.PageLoadSucc;
import com.ixnoro.api.server.ICommonApi;
import com.ixnoro.event.PaySuccessEvent;
import com.ixnoro.event.RoleChangeEvent;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.im.ChatActivity;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.Constant;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.LogUtils;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.TempData;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.utils.WeixinShareManager;
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment;
import com.ixnoro.widget.dialogfragment.BottomSharePosterDialog;
import com.ixnoro.widget.dialogfragment.DialogData;
import com.ixnoro.widget.dialogfragment.MapNavigationDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class H5NoTitleActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    /**
     * Intent extra keys. EXTRAL_URL holds the start page, and isSameOrigin reads it again as the
     * reference origin. EXTRAL_TITLE_NAME becomes the fallback share description.
     */
    public static final String EXTRAL_URL = "url";
    public static final String EXTRAL_TITLE_NAME = "title_name";
    /**
     * Empty header map sent with the first load; created in initViews.
     */
    private HashMap<String, String> stringStringHashMap;
    /**
     * Starts as the launch URL. A 50003 message with a non-empty url replaces it for the rest of
     * this screen's life, and showShareDialog shares whatever it holds at the time.
     */
    private String url = "";
    private String title = "";
    /**
     * Gets each finished page URL in order from onPageFinished; the toolbar home button uses it as
     * a stack.
     */
    private List<String> loadHistoryUrls = new ArrayList<>();

    /**
     * Passes only a URL, so title stays empty and a share with no page description gets an empty
     * description.
     */
    public static void goH5(Context context, String url) {
        Intent intent = new Intent(context, H5NoTitleActivity.class);
        intent.putExtra(EXTRAL_URL, url);
        context.startActivity(intent);
    }

    /**
     * Keeps http and https in this WebView and passes every other scheme to openBrowser. The check
     * is case-sensitive, so an upper-case scheme also goes to openBrowser. A URL with no scheme
     * makes getScheme return null, and the resulting exception is caught and logged, so nothing
     * opens. Null or empty URLs are ignored.
     */
    public void doSchemeJump(String url, Map<String, String> additionalHttpHeaders) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme.equals("http") || scheme.equals("https")) {
                    loadUrl(url, uri, additionalHttpHeaders);
                } else {
                    openBrowser(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus delivers this on the main thread. It shows a toast, posts a RoleChangeEvent to
     * other subscribers and opens the order list on top of this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void paySuccessEvent(PaySuccessEvent event) {
        ToastUtils.showToast("购买成功");
        new RoleChangeEvent().post();
        startActivity(new Intent(mActivity, MyOrderActivity.class));
    }

    /**
     * Looks for a query parameter named scheme whose value starts with alipays. If one is found,
     * that value is launched as an intent URI in place of the page. getQueryParameter has already
     * decoded it once, and URLDecoder decodes it a second time. If the launch fails, the original
     * URL goes to an external app and this screen closes. Any other URL, including one with no
     * query, loads in the WebView with the given headers.
     */
    private void loadUrl(String url, Uri uri, Map<String, String> additionalHttpHeaders) {
        Bundle extras = parseExtras(uri);
        if (extras != null) {
            if (extras.containsKey("scheme")) {
                String scheme = extras.getString("scheme");
                if (scheme != null && scheme.startsWith("alipays")) {
                    String decodedScheme = URLDecoder.decode(scheme);
                    try {
                        open(decodedScheme);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openBrowser(url);
                        finish();
                    }
                    return;
                }
            }
        }
        webview.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Copies each query parameter into a Bundle as a decoded string. It returns null rather than
     * an empty Bundle when the URI has no query parameters, which is why loadUrl checks for null.
     * Each name appears once in the set, and getQueryParameter returns only its first value, so
     * repeated parameters keep their first value.
     */
    public static Bundle parseExtras(Uri uri) {
        Set<String> queryNames = null;
        queryNames = uri.getQueryParameterNames();
        Bundle extras = null;
        for (String key : queryNames) {
            String value = uri.getQueryParameter(key);
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString(key, value);
        }
        return extras;
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW. If no app matches, the exception is
     * caught and logged and nothing else happens.
     */
    private void openBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses an intent-style URI into an Intent and adds the BROWSABLE category. It also clears
     * any explicit component and selector, so the system resolves the Intent only through intent
     * filters and not through a class named in the URI. A malformed URI throws URISyntaxException,
     * and loadUrl catches that along with any failure to start the activity.
     */
    private void open(String appUrl) throws URISyntaxException {
        Intent intent = null;
        intent = Intent.parseUri(appUrl, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        startActivity(intent);
    }


    /**
     * Uses the back key to step back one page while the WebView has history. With no history the
     * key falls through to the default handling. onBackPressed repeats this check for back presses
     * that arrive by that path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the launch extras into url and title. A missing extra leaves the empty-string default,
     * and initViews then loads that empty URL.
     */
    @Override
    protected void initInjector() {

        if (getIntent().hasExtra(EXTRAL_URL)) {
            url = getIntent().getStringExtra(EXTRAL_URL);

        }
        if (getIntent().hasExtra(EXTRAL_TITLE_NAME)) {
            title = getIntent().getStringExtra(EXTRAL_TITLE_NAME);
        }
    }

    /**
     * Set to true by shouldOverrideUrlLoading on each intercepted navigation.
     */
    boolean isFirstLoad = false;

    /**
     * Feeds load progress to the progress bar and hides the bar once progress reaches 100. Nothing
     * in this class shows it again for later loads.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.i("加载进度：" + newProgress + "%");
            if (progressBar == null) {
                return;
            }
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);

            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);


        }
    };

    /**
     * Applies the shared WebView settings and installs TheWebViewClient so that page navigations
     * pass through doSchemeJump. The JavaScript interface is registered before the first load, so
     * the start page can already call android.postMessage. This first load calls the WebView
     * directly and skips doSchemeJump, so the start URL loads whatever its scheme.
     */
    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);

        initWebView(webview, new TheWebViewClient(), webChromeClient);
        webview.addJavascriptInterface(this, "android");
        stringStringHashMap = new HashMap<>();
        LogUtils.i(url);
        webview.loadUrl(url, stringStringHashMap);
    }

    /**
     * Entry point for page script. WebView calls it on a background thread, so the parsed message
     * is emitted again on the main thread before any UI or WebView work; the subscription is
     * composed with bindToLife. JSON that parses to null is dropped, and a function number that
     * matches no case does nothing.
     */
    @JavascriptInterface
    public void postMessage(String value) {
        PageLoadSucc loadSucc = GsonUtil.fromJson(value, PageLoadSucc.class);
        if (loadSucc == null) return;
        Observable.just(loadSucc)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(new Consumer<PageLoadSucc>() {
                    @Override
                    public void accept(final PageLoadSucc succ) {

                        switch (loadSucc.getFuncNO()) {
                            case "50004":
                                setPageSetting(loadSucc);
                                break;
                            // Replaces url with the page's share link when one is given.
                            // isSameOrigin is unaffected because it reads the launch extra, not
                            // this field.
                            case "50003":
                                String shareUrl = loadSucc.getObject().getUrl();
                                if (shareUrl != null && !shareUrl.isEmpty()) {
                                    url = shareUrl;
                                }
                                showShareDialog(loadSucc);
                                break;
                            // Closes this screen.
                            case "50005":

                                finish();
                                break;
                            // Opens the poster share dialog with no picture and the whole message.
                            case "50006":
                                new BottomSharePosterDialog(H5NoTitleActivity.this.mActivity, new WeixinShareManager.ShareContentPic(null), loadSucc).show();
                                break;
                            case "50009":
                                // This and the other origin-checked cases run only while the page
                                // now shown shares an origin with the launch URL. From any other
                                // page the request is skipped without notice.
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }

                                H5Setting object = loadSucc.getObject();
                                // Dials only with a non-empty phone number and otherwise shows a
                                // toast.
                                if (object != null && !TextUtils.isEmpty(object.getPhone())) {

                                    CommonUtils.callPhone(object.getPhone(), mContext);
                                } else {
                                    ToastUtils.showToast("电话号码为空");
                                }


                                break;

                            case "50011":
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }
                                // Starts an activity from a fully qualified class name given by
                                // the page. An empty name ends the callback early. A class that
                                // cannot be found or started is logged and skipped.
                                String className = loadSucc.getObject().getClassName();
                                if (TextUtils.isEmpty(className)) {
                                    return;
                                }
                                try {
                                    Class c = Class.forName(className);
                                    Intent intent = new Intent(H5NoTitleActivity.this, c);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "50015":

                                // Shows Wi-Fi details only to shop members; other users get the
                                // membership dialog. A null name or password is replaced by
                                // placeholder text, and the positive button opens the system Wi-Fi
                                // settings, leaving the user to connect.
                                if (!SPUtils.isShopVip()) {
                                    showOpenShopVipDialog();

                                } else {


                                    String wifiName = succ.getObject().getWifiName();
                                    String wifiPassword = succ.getObject().getWifiPassword();
                                    DialogData data = new DialogData()
                                            .setTitle("连接wifi")
                                            .setMessage(String.format("wifi名称：%s\r\nwifi密码：%s",
                                                    wifiName == null ? "暂无" : wifiName,
                                                    wifiPassword == null ? "暂无" : wifiPassword)
                                            )
                                            .setTag("connect_wifi")
                                            .setPositiveButtonText("去连接")
                                            .setNegativeButtonText("等会儿再说")
                                            .setOnPositiveButtonClickListener((v) -> {
                                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                            });

                                    showAlertDialog(data);
                                }


                                break;
                            case "50016":
                                startActivity(new Intent(H5NoTitleActivity.this.mContext, ApparatusGuideActivity.class));
                                break;
                            case "50017":
                                startActivity(new Intent(mContext, MachineAppointmentActivity.class));
                                break;
                            // Sends a reply message through the common API with the page's title
                            // and the stored user ID. The chat with the page's user opens from
                            // both the success and the error callback, so it opens whether or not
                            // the send works.
                            case "50018":
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }

                                final String userID = succ.getObject().getUserID();
                                final String title = succ.getObject().getTitle();
                                final String facehUrl = succ.getObject().getFaceUrl();
                                RetrofitService.getAPIService(ICommonApi.class).
                                        sendSingleMsg("PHY_LI_REPLY", "", title, SPUtils.getUserId())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<DataResponse<DeleteGroupMember>>() {
                                            @Override
                                            public void accept(DataResponse<DeleteGroupMember> memberDataResponse) throws Exception {

                                                ChatActivity.launch(H5NoTitleActivity.this.mContext, title, userID, facehUrl);

                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                ChatActivity.launch(H5NoTitleActivity.this.mContext, title, userID, facehUrl);
                                            }

                                        });

                                break;
                            case "50019":
                                // Forwards the page's order fields to PayActivity. payFee must be
                                // a decimal string; otherwise parseDouble throws inside this
                                // callback and PayActivity does not open. A null or empty comment
                                // is sent as an empty product text.
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }

                                String payFee = succ.getObject().getPayFee();
                                String comments = succ.getObject().getComments();
                                String orderType = succ.getObject().getOrderType();
                                String product = succ.getObject().getProduct();
                                String quantity = succ.getObject().getQuantity();
                                String shopId = "" + succ.getObject().getShopId();
                                String classId = succ.getObject().getClassId();
                                Intent intent = new Intent(H5NoTitleActivity.this.mContext, PayActivity.class);
                                intent.putExtra("payFee", Double.parseDouble(payFee));
                                intent.putExtra("product", comments == null || comments.isEmpty() ? "" : comments);
                                intent.putExtra("orderType", orderType);
                                intent.putExtra("productId", product);
                                intent.putExtra("quantity", quantity);
                                intent.putExtra("shopId", shopId);
                                intent.putExtra("order_code", "");
                                intent.putExtra("couponIdStr", "");
                                intent.putExtra("classId", classId);
                                H5NoTitleActivity.this.mContext.startActivity(intent);

                                break;
                            case "50020":
                                // Returns the stored profile to the page by running setUserId with
                                // a JSON object literal, so the page must define a global
                                // setUserId. Sex defaults to "1" when none is stored, and role is
                                // sent as text; for example, role 2 becomes "2".
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }

                                String userId = SPUtils.getUserId();
                                String phone = SPUtils.getPhone();
                                String avatar = SPUtils.getAvatar();
                                String nickName = SPUtils.getNickName();
                                String sex = SPUtils.get("sex", "1");
                                int role = SPUtils.getRole();
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("userId", userId);
                                jsonObject.addProperty("phone", phone);
                                jsonObject.addProperty("avatar", avatar);
                                jsonObject.addProperty("nickName", nickName);
                                jsonObject.addProperty("sex", sex);
                                jsonObject.addProperty("role", role + "");
                                String infoStr = jsonObject.toString();
                                webview.loadUrl("javascript:setUserId(" + infoStr + ")");

                                break;
                        }
                    }
                });
    }

    /**
     * Compares against the launch extra and not the url field, so a share link set by a 50003
     * message never changes which origin passes.
     */
    private boolean isSameOrigin(String url) {
        return H5Activity.isSameOrigin(url, getIntent().getStringExtra(EXTRAL_URL));
    }

    /**
     * Shown to non-members in place of Wi-Fi details. The positive button opens the membership
     * card screen.
     */
    private void showOpenShopVipDialog() {


        DialogData data = new DialogData();
        data.setMessage("只有门店会员才可以连接哦，喵~")
                .setPositiveButtonText("去开通会员")
                .setNegativeButtonText("我知道了")
                .setOnPositiveButtonClickListener((v) -> {
                    CardInfoActivity.launch(mContext);
                });


        showAlertDialog(data);


    }

    /**
     * Builds a route from the stored device location to the shop coordinates in the message. All
     * four values are converted with Double.valueOf, and the start name is left empty.
     */
    private void showMapNavigationDialog(PageLoadSucc succ) {

        LatLng start = new LatLng(Double.valueOf(TempData.getLatitude()),
                Double.valueOf(TempData.getLongitude())
        );
        LatLng end = new LatLng(Double.valueOf(succ.getObject().getLatitude()),
                Double.valueOf(succ.getObject().getLongitude()));


        new MapNavigationDialogFragment(start, "", end, succ.getObject().getShopName()).show(mActivity);


    }

    /**
     * Picks share text by what url contains. The partner recruitment page and the VR page get
     * fixed text, and the VR title holds the current store name or nothing when no store is
     * stored. Any other page uses the message's title and description, falling back to the app
     * share title string and to the launch title. The icon is the launcher icon when no image is
     * given; otherwise img is read as a local file path, and decodeFile gives null when nothing
     * can be decoded there.
     */
    private void showShareDialog(PageLoadSucc loadSucc) {


        String title;
        String description;

        if (!TextUtils.isEmpty(url) && url.contains(Constant.AppUrl.getPartnerRecruit())) {


            title = "门店兼职教练招募";
            description = "超过200家智慧社区健身房等你来撩！";
        } else if (!TextUtils.isEmpty(url) && url.contains(Constant.AppUrl.getVRUrl(""))) {

            title = String.format("「%s」VR看店", TempData.getStore() != null ? TempData.getStore().getShopName() : "");
            description = "25 元/月不限次的智慧社区健身房！";

        } else {

            title = loadSucc.getObject().getTitle();
            description = loadSucc.getObject().getDes();

            if (title == null || title.isEmpty()) {
                title = getString(R.string.share_title);
            }
            if (description == null || description.isEmpty()) {
                description = this.title;
            }

        }


        Bitmap icon;
        String fh = loadSucc.getObject().getImg();
        if (fh == null || fh.isEmpty()) {
            icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        } else {
            String face = loadSucc.getObject().getImg();
            icon = BitmapFactory.decodeFile(face);
        }
        WeixinShareManager.ShareContentWebpage shareContentWebpage = new WeixinShareManager.ShareContentWebpage(title, description, url, icon);
        new BottomShareDialogFragment(mActivity, shareContentWebpage).show();
    }

    private void setPageSetting(PageLoadSucc loadSucc) {

        H5Setting h5Setting = loadSucc.getObject();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_no_title_insuranceh5;
    }

    /**
     * Opts into EventBus so that paySuccessEvent can receive PaySuccessEvent.
     */
    @Override
    protected boolean isRegistEventBus() {
        return true;
    }

    /**
     * The toolbar home button steps back through loadHistoryUrls, not WebView history. It removes
     * both the last entry and the one it reloads, because onPageFinished adds that one again when
     * the load ends. Example: [A, B, C] loads B and leaves [A], which becomes [A, B] once B
     * finishes. With one entry or none, the screen closes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (loadHistoryUrls.size() > 1) {
                String url = loadHistoryUrls.get(loadHistoryUrls.size() - 2);
                loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                if (loadHistoryUrls.size() > 0) {
                    loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                }
                webview.loadUrl(url);
            } else {
                finish();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Releases the WebView only when the activity is finishing, so a screen that is merely hidden
     * keeps its page.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            releaseWebView(webview);
        }
    }

    /**
     * Resumes the page and JavaScript timers paused in onPause. pauseTimers and resumeTimers act
     * on every WebView in the process, not only this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webview != null) {
            webview.onResume();
            webview.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();
            webview.pauseTimers();
        }
    }

    /**
     * Blanks the page, hides the view and clears its cache (including disk files), history and
     * form data. It detaches the view from its parent before calling destroy. A null view is
     * ignored.
     */
    public static void releaseWebView(WebView webView) {
        if (null != webView) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.setVisibility(View.GONE);
            webView.removeAllViews();

            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            ViewGroup parentViewGroup = (ViewGroup) webView.getParent();
            if (null != parentViewGroup) {
                parentViewGroup.removeView(webView);
            }
            webView.destroy();

            releaseAllWebViewCallback();
        }
    }

    /**
     * Every reflection failure is swallowed, so on platforms without that class or field this
     * method does nothing.
     */
    private static void releaseAllWebViewCallback() {
        try {
            // Clear the static config callback so the destroyed WebView can be collected
            Field field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
            if (null != field) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (NoSuchFieldException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        }
    }


    /**
     * Takes over every navigation the page starts and always returns true, so the WebView never
     * loads the request on its own. doSchemeJump then loads http and https URLs into this WebView
     * with empty extra headers, or sends other URLs to the system.
     */
    class TheWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            isFirstLoad = true;
            doSchemeJump(url, extraHeaders);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Records every finished URL for the home-button history. Reloading the same page adds it
         * again.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadHistoryUrls != null) {
                loadHistoryUrls.add(url);
            }
        }


        /**
         * Cancels any load whose certificate check fails, so that page is not shown.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /**
     * Shared WebView setup used by initViews: installs both clients, enables JavaScript and DOM
     * storage, and lets script open windows. A wide viewport together with overview mode fits wide
     * pages to the screen width.
     */
    @SuppressLint("NewApi")
    public static void initWebView(WebView view, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        initWebViewClient(view, webViewClient, webChromeClient);
        WebSettings w = view.getSettings();
        w.setDefaultTextEncodingName("utf-8");
        w.setAllowContentAccess(true);
        w.setJavaScriptEnabled(true);
        w.setUseWideViewPort(true);
        w.setSupportZoom(false);
        w.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        w.supportMultipleWindows();
        w.setCacheMode(WebSettings.LOAD_DEFAULT);
        w.setAllowFileAccess(true);
        w.setNeedInitialFocus(true);
        w.setBuiltInZoomControls(true);
        w.setDisplayZoomControls(false);//隐藏原生的缩放控件
        w.setJavaScriptCanOpenWindowsAutomatically(true);
        w.setLoadWithOverviewMode(true);
        w.setLoadsImagesAutomatically(true);
        w.setSavePassword(true);
        w.setSaveFormData(true);
        String dir = "/data/data/org.itri.html5webview/databases/";
        w.setGeolocationDatabasePath(dir);
        w.setDomStorageEnabled(true);

        view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        view.requestFocus();
    }

    private static void initWebViewClient(WebView view, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        //为WebView设置代理类, 该类对用户与WebView的交互进行监控
        view.setWebViewClient(webViewClient);
        //为WebView设置代理类, 该类协助WebView对用户的交互进行处理
        view.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    /**
     * Reports this Context as restricted to any caller that asks.
     */
    @Override
    public boolean isRestricted() {
        return true;
    }
}
