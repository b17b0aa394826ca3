/*
 * Shows a shop web page in a WebView, taking the start address and title from intent extras and
 * loading the address with an empty header map. Every navigation the page tries is intercepted and
 * passed to doSchemeJump. Non-web schemes go to another app through an ACTION_VIEW intent, and web
 * links load in place unless their query carries an alipays scheme, which is launched as an intent
 * instead. Finished page addresses are kept in a list that the toolbar home item walks backwards,
 * and WeChat pay results from the event bus load a result page.
 */
package com.ixnoro.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnoro.R;
import com.ixnoro.base.IBasePresenter;
import com.ixnoro.event.WxPayResultEvent;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.utils.Constant;
import com.ixnoro.utils.LogUtils;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HHCShopH5Activity extends BaseActivity<IBasePresenter> {

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.ll_toolbar)
    ViewGroup llToolbar;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.titleTv)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView iv_share;

    private HashMap<String, String> headers;
    boolean isFirstLoad = false;
    private String url = "";
    private String title = "";
    /**
     * Grows by one entry each time a page finishes loading and is trimmed by the home menu
     * handling; it may contain repeats.
     */
    private List<String> loadHistoryUrls = new ArrayList<>();

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_insuranceh5;
    }

    @Override
    protected void initInjector() {
        if (getIntent().hasExtra("shop_web_url")) {
            url = getIntent().getStringExtra("shop_web_url");
        }
        if (getIntent().hasExtra("shop_web_title")) {
            title = getIntent().getStringExtra("shop_web_title");
        }
    }


    /**
     * 处理url的scheme跳转
     *
     * @param url     网址的url
     * @param headers 请求头
     */
    public void doSchemeJump(String url, Map<String, String> headers) {
        // An empty string is skipped outright. A string without a scheme gives a null scheme, and
        // the resulting exception is caught and printed, so nothing opens.
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (!scheme.equals("http") && !scheme.equals("https")) {
                    openBrowser(url);
                } else {
                    loadUrl(url, uri, headers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUrl(String url, Uri uri, Map<String, String> headers) {
        // parseExtras returns null when there is no query, so both checks are needed before
        // reading the scheme parameter.
        Bundle params = parseExtras(uri);
        if (params != null && params.containsKey("scheme")) {
            String scheme = params.getString("scheme");
            // Only a value starting with alipays is decoded with URLDecoder and launched as an
            // intent; any other scheme parameter lets the page load normally.
            if (scheme != null && scheme.startsWith("alipays")) {
                String urlScheme = scheme;
                urlScheme = URLDecoder.decode(urlScheme);
                try {
                    open(urlScheme);
                } catch (Exception e) {
                    e.printStackTrace();
                    openBrowser(url);
                    finish();
                }
            } else {
                webview.loadUrl(url, headers);
            }
        } else {
            webview.loadUrl(url, headers);
        }
    }

    /**
     * Copies every query parameter into a Bundle, created lazily so that a URI with no query
     * yields null rather than an empty Bundle. With a repeated key, getQueryParameter gives the
     * first value.
     */
    public static Bundle parseExtras(Uri uri) {
        Bundle b = null;
        Set<String> keys = uri.getQueryParameterNames();
        for (String key : keys) {
            String value = uri.getQueryParameter(key);
            if (b == null) {
                b = new Bundle();
            }
            b.putString(key, value);
        }
        return b;
    }


    /**
     * Failures, such as no app handling the address, are printed and otherwise ignored.
     */
    private void openBrowser(String url) {
        Intent intent;
        try {
            Uri urls = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, urls);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the string as an intent URI, then adds the browsable category and clears component
     * and selector. The intent can then only resolve to activities that accept browsable links,
     * not to a component named in the string.
     */
    private void open(String urlScheme) throws URISyntaxException {
        Intent intent = Intent.parseUri(urlScheme, Intent.URI_INTENT_SCHEME);
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setComponent(null);
        intent.setSelector(null);
        this.startActivity(intent);
    }

    /**
     * 微信支付结果的通知消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weixinPayEvent(WxPayResultEvent event) {
        // Only the two tags are handled: success loads the result page built with 1, failure with
        // 0, and any other tag is ignored. Delivery relies on isRegistEventBus returning true.
        if (event.getTag().equals("wx_pay_suc")) {
            webview.loadUrl(Constant.AppUrl.getShopPayResultUrl(1));
        } else if (event.getTag().equals("wx_pay_fail")) {
            webview.loadUrl(Constant.AppUrl.getShopPayResultUrl(0));
        }
    }

    @Override
    protected boolean isRegistEventBus() {
        return true;
    }

    class TheWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String string) {
            HashMap<String, String> extraHeaders = new HashMap<>();
            isFirstLoad = true;
            doSchemeJump(string, extraHeaders);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The finished address is recorded for the home item's back handling, and the toolbar
            // title follows the page title when that title is non-empty.
            if (loadHistoryUrls != null) {
                loadHistoryUrls.add(url);
            }
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title) && tvTitle != null) {
                tvTitle.setText(title);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Delegates to the default handling, which cancels the load when the certificate check
            // fails.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.i("加载进度：" + newProgress + "%");
            if (progressBar == null) return;
            progressBar.setProgress(newProgress);
            // Hides the bar once the page reports 100 percent.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Steps back one page. With history A, B, C, B is read, C and B are removed leaving A,
            // and B is loaded; when B finishes it is appended again, giving A, B. With one entry
            // or none the screen closes.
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
    protected void initViews() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The WebView settings come from H5Activity.initWebView, together with this screen's
        // clients.
        H5Activity.initWebView(webview, new TheWebViewClient(), webChromeClient);
        // Public methods of this activity marked with @JavascriptInterface become callable from
        // page script under the name android.
        webview.addJavascriptInterface(this, "android");
        headers = new HashMap<>();
        LogUtils.i(url);
        // Loads the start address, which is the empty string if no address extra was given.
        webview.loadUrl(url, headers);
        tvTitle.setText(title);
        progressBar.setVisibility(View.GONE);
    }
    private static void initWebViewClient(WebView webView, WebViewClient webViewClient, WebChromeClient chromeClient) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
    }

}
