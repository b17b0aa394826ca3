/*
 * Shows a fixed block of HTML-formatted text in a WebView and routes clicks inside it back to
 * native code. onCreate calls initWebView, which binds the views, applies the settings, registers
 * the "android" JavaScript bridge and both clients, and only then loads the page, so every hook
 * exists before the first load. EnhancedWebViewClient consumes navigations: links to the jump host
 * become a native page call that carries the link's query parameters as JSON. After each load
 * finishes, the client wires every img element to call getImageUrl on the bridge.
 * JavaScriptInterface then shows that URL in a dialog that can copy it to the clipboard.
 */
package com.ixnoro.module.aiexercise;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnoro.R;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.dialog.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HHCCoachAIQuestionTestActivity extends AppCompatActivity {

    private static final String TARGET_URL = "http://appflow.example/webhook/home/YOUR_WEBHOOK_TOKEN/index";

    /**
     * Assigned in initWebView, and every other method dereferences it, so initWebView must run
     * before anything touches the WebView.
     */
    private WebView webView;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insuranceh5);
        // This must come before the load below: the view fields, the JavaScript interface and the
        // clients all have to exist before content arrives, or the first onPageFinished would not
        // reach EnhancedWebViewClient and the images would get no click hook.
        initWebView();

        String content = "以下是为您推荐的几款关于拉伸的健身视频课程，涵盖全身放松、柔韧提升以及特定部位塑形等方向，适合不同需求的用户：\n" +
                "\n" +
                "1. **<a href=\"http://jumpApp.com?jumpTypeAndroid=module.OnlineFitnessCourseDetailActivity&jumpTypeIOS=EVideoClassViewController&code=50010&courseId=5\" class=\"native-link\">腰部线条拉伸</a>**  \n" +
                "   - 专注改善腰腹区域线条，减少脂肪堆积，美化腰部曲线。  \n" +
                "   - 时长：约26分钟 | 热身建议：轻度动态热身  \n" +
                "   - 适用人群：希望进行腰腹塑形的初学者  \n" +
                "\n" +
                "2. **<a href=\"http://jumpApp.com?jumpTypeAndroid=module.OnlineFitnessCourseDetailActivity&jumpTypeIOS=EVideoClassViewController&code=50010&courseId=57\" class=\"native-link\">瑜伽-柔韧提升</a>**  \n" +
                "   - 提高全身韧带灵活性，缓解肌肉僵紧感，增强体式深度体验。  \n" +
                "   - 时长：约27分钟 | 工具建议：瑜伽垫  \n" +
                "   - 适用人群：想提高柔韧性与动作幅度的瑜伽初练者  \n" +
                "\n" +
                "3. **<a href=\"http://jumpApp.com?jumpTypeAndroid=module.OnlineFitnessCourseDetailActivity&jumpTypeIOS=EVideoClassViewController&code=50010&courseId=52\" class=\"native-link\">睡前拉伸-晚安助眠</a>**  \n" +
                "   - 舒缓身心，帮助入眠，特别适合晚间练习。  \n" +
                "   - 时长：约25分钟 | 建议环境：安静舒适空间  \n" +
                "   - 适用人群：压力大、睡眠质量不佳者  \n" +
                "\n" +
                "4. **<a href=\"http://jumpApp.com?jumpTypeAndroid=module.OnlineFitnessCourseDetailActivity&jumpTypeIOS=EVideoClassViewController&code=50010&courseId=40\" class=\"native-link\">全身拉伸 · 深层放松</a>**  \n" +
                "   - 全面释放肌肉酸痛和紧张，促进恢复。  \n" +
                "   - 时长：约30分钟 | 可搭配工具：瑜伽砖、伸展带  \n" +
                "   - 适用人群：久坐办公族或高强度训练后需要放松的人群  \n" +
                "\n" +
                "5. **<a href=\"http://jumpApp.com?jumpTypeAndroid=module.OnlineFitnessCourseDetailActivity&jumpTypeIOS=EVideoClassViewController&code=50010&courseId=54\" class=\"native-link\">阴瑜伽-消除腿部浮肿</a>**  \n" +
                "   - 缓解下肢水肿，促进血液循环，节奏舒缓放松。  \n" +
                "   - 时长：约27分钟 | 强调要点：完全放松，保持呼吸平稳  \n" +
                "   - 适用人群：长时间站立或久坐导致腿肿的人群  \n" +
                "\n" +
                "这些课程均可在悦动星APP内免费观看学习，点击课程名称即可跳转至对应页面开始练习。\n" +
                "\n" +
                "如果您有具体的锻炼目标（如减脂、增肌、矫正体态等），我也可以为您定制更详细的训练计划哦！  \n" +
                "同时欢迎添加我们的私教企微获取一对一指导 👇  \n" +
                "私教企微二维码：<img src=\"https://assets.example/rwm/%E7%A7%81%E6%95%99%E4%BC%81%E5%BE%AE.jpg\" style=\"width: 30%;object-fit: contain;\" onclick=\"this.style.display='block';\"/>";
        // The anchors in content point at the jump host, so a click on one is routed to
        // shouldOverrideUrlLoading. The img has an inline onclick that injectImageClickListener
        // later replaces.
        String webTemplate = CommonUtils.getWebTemplate(content);
        // A null base URL gives the document an about:blank origin, so only absolute URLs like
        // those in content resolve. The data is read as UTF-8, which the Chinese text needs.
        webView.loadDataWithBaseURL(null, webTemplate, "text/html", "utf-8", null);
    }


    /**
     * The views are bound first because the setup calls below dereference webView, and
     * onProgressChanged later uses progressBar.
     */
    private void initWebView() {

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);

        setupWebViewSettings();
        setupWebViewClients();
        enableHardwareAcceleration();
    }

    // 1. WebView核心配置
    private void setupWebViewSettings() {
        // JavaScript must be on for the bridge and for every javascript: snippet that the client
        // and fixFinalLayout inject. The bridge registered under the name android at the end of
        // this method is what window.android resolves to in injectImageClickListener.
        WebSettings settings = webView.getSettings();

        // 基础配置
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        // 布局配置
        settings.setUseWideViewPort(true);           // 启用HTML的viewport meta tag
        settings.setLoadWithOverviewMode(true);      // 自动缩放内容以适应屏幕

        // 布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 禁用缩放控制
        settings.setBuiltInZoomControls(false);      // 禁用缩放控件
        settings.setDisplayZoomControls(false);      // 隐藏缩放控件
        settings.setSupportZoom(false);              // 禁用缩放支持

        // 缓存配置
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCachePath(getCacheDir().getPath());

        // 文件访问权限
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // With both cross-file flags off, script in a file: page cannot read other file: URLs or
        // other origins, even though file and content access themselves stay enabled above.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // 混合内容模式（HTTPS/HTTP兼容）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 设置文本缩放为1.0（避免系统字体缩放影响）
        settings.setTextZoom(100);

        // 添加JavaScript接口
        webView.addJavascriptInterface(new JavaScriptInterface(this), "android");
    }

    // 2. 设置页面加载监听
    private void setupWebViewClients() {
        webView.setWebViewClient(new EnhancedWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 shows the bar filled to 40. Progress 100 hides the bar and
                // posts fixFinalLayout to run 500 ms later on the view's thread, after the page
                // has had time to settle.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                    // 页面加载完成后最终检查布局
                    view.postDelayed(() -> fixFinalLayout(view), 500);
                }
            }
        });
    }

    // 3. 硬件加速配置
    private void enableHardwareAcceleration() {
        // Lollipop (API 21) and later draw the WebView in a hardware layer; older releases fall
        // back to a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // 携带自定义请求头加载URL
    private void loadUrl(String url) {
        // These headers go only with the main request made through this method, not with the
        // requests the page makes afterwards. The User-Agent is sent as a header here rather than
        // set on WebSettings.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        extraHeaders.put("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
        extraHeaders.put("User-Agent", getEnhancedUserAgent());

        webView.loadUrl(url, extraHeaders);
    }

    // 获取增强的User-Agent
    private String getEnhancedUserAgent() {
        String baseUserAgent = WebSettings.getDefaultUserAgent(this);
        // The fixed Chrome and Mobile Safari tokens are appended after the device's own default
        // string, so the default stays at the front of the result.
        return baseUserAgent + " Chrome/91.0.4472.120 Mobile Safari/537.36";
    }

    // 最终布局修复（页面完全加载后执行）
    private void fixFinalLayout(WebView view) {
        // The viewport is rewritten only when the page already has a viewport meta. The resize
        // event lets page scripts that listen for it recompute their layout after the min-width
        // reset.
        String js = "javascript:" +
                "(function() {" +
                "   try {" +
                "       /* 最终强制设置视口宽度 */" +
                "       var meta = document.querySelector('meta[name=viewport]');" +
                "       if (meta) {" +
                "           meta.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no';" +
                "       }" +
                "       " +
                "       /* 强制文档宽度 */" +
                "       document.documentElement.style.minWidth = 'auto';" +
                "       document.body.style.minWidth = 'auto';" +
                "       " +
                "       /* 触发resize事件 */" +
                "       window.dispatchEvent(new Event('resize'));" +
                "       " +
                "       console.log('Final layout fix applied');" +
                "   } catch(e) {" +
                "       console.error('Final layout fix failed: ' + e);" +
                "   }" +
                "})()";

        // Passing a javascript: URL to loadUrl runs the script in the current document instead of
        // navigating away; every injector in this class relies on that.
        view.loadUrl(js);
    }


    /**
     * 重写WebViewClient
     */
    public class EnhancedWebViewClient extends WebViewClient {
        /**
         * The client is created once in setupWebViewClients and the flag is never reset, so
         * injectViewportMeta writes its snippet at most once per activity, even across reloads.
         */
        private boolean isViewportInjected = false;


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null and empty URLs skip both branches and reach the final return true, so they are
            // consumed as well.
            if (!TextUtils.isEmpty(url)) {
                if (url != null && url.contains("http://jumpapp.com")) {
                    // 跳轉app地址
                    JSONObject params = extractParamsToJson(url, true);
                    if (null != params) {
                        try {
                            // 缺少jumpTypeAndroid参数时抛出异常，不跳转
                            params.getString("jumpTypeAndroid");
                            // The whole parameter object, not only courseId, is serialized and
                            // passed on as one string.
                            String string = params.toString();

                            DialogHelper.goToPage(HHCCoachAIQuestionTestActivity.this, "OnlineFitnessCourseDetailActivity", string, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning true keeps the WebView on the loaded template after the native
                    // page has been opened.
                    return true;
                } else if (url.contains("hxqimage-preview")) {
                    // 图片预览链接不做处理
                }
            }
            // Every URL reaching this method returns true, matched or not, so the WebView never
            // follows any of them itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Injecting here means the img elements already exist. The hook is re-run after every
            // finished load and reassigns the same handlers each time.
            super.onPageFinished(view, url);
            // 注入图片点击监听
            injectImageClickListener(view);
        }


        /**
         * 从URL中提取参数并存入JSON对象
         * @param urlString 要解析的URL字符串
         * @param urlDecode 是否对参数值进行URL解码
         * @return 包含所有参数的JSONObject，如果解析失败则包含_error字段
         */
        public JSONObject extractParamsToJson(String urlString, boolean urlDecode) {
            // Keys come from getQueryParameterNames, a Set, so a repeated parameter appears once
            // with the first value that getQueryParameter returns. The method never returns null:
            // if parsing throws, the object keeps whatever was added before the exception, plus an
            // _error entry.
            JSONObject jsonObject = new JSONObject();

            try {
                Uri uri = Uri.parse(urlString);
                Set<String> paramNames = uri.getQueryParameterNames();

                for (String paramName : paramNames) {
                    String paramValue = uri.getQueryParameter(paramName);
                    if (paramValue != null) {
                        try {
                            if (urlDecode) {
                                paramValue = URLDecoder.decode(paramValue, "UTF-8");
                            }
                            jsonObject.put(paramName, paramValue);

                        } catch (UnsupportedEncodingException e) {
                            // 如果URL解码失败，使用原始值
                            jsonObject.put(paramName, paramValue);

                        }
                    }
                }

            } catch (Exception e) {
                // If writing _error itself fails, the failure is only printed, and the object is
                // returned without _error.
                try {
                    jsonObject.put("_error", "解析URL失败: " + e.getMessage());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            return jsonObject;
        }


        private void injectImageClickListener(WebView view) {
            // Setting onclick replaces any earlier handler on the element, including the inline
            // attribute in onCreate's content. this.src is the resolved absolute URL, and it is
            // passed to the bridge method getImageUrl.
            String js = "javascript:" +
                    "(function() {" +
                    "    var images = document.getElementsByTagName('img');" +
                    "    for (var i = 0; i < images.length; i++) {" +
                    "        images[i].onclick = function() {" +
                    "            window.android.getImageUrl(this.src);" +
                    "        };" +
                    "    }" +
                    "})()";
            view.loadUrl(js);
        }

        // 注入viewport meta
        private void injectViewportMeta(WebView view) {
            if (isViewportInjected) return;

            // When the page has no viewport meta, one is created and appended to the first head
            // element; otherwise the existing one is overwritten with the same content.
            String js = "javascript:" +
                    "(function() {" +
                    "   try {" +
                    "       var viewport = document.querySelector('meta[name=viewport]');" +
                    "       if (!viewport) {" +
                    "           viewport = document.createElement('meta');" +
                    "           viewport.name = 'viewport';" +
                    "           document.getElementsByTagName('head')[0].appendChild(viewport);" +
                    "       }" +
                    "       viewport.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no, shrink-to-fit=no';" +
                    "       console.log('Viewport meta injected successfully');" +
                    "   } catch(e) {" +
                    "       console.error('Viewport injection failed: ' + e);" +
                    "   }" +
                    "})()";

            view.loadUrl(js);
            isViewportInjected = true;
        }

        // 修复基础布局问题
        private void fixBasicLayout(WebView view) {
            // Zeroing margin and padding and setting width to 100% on both html and body, with
            // horizontal overflow hidden on body, stops content from widening the page sideways.
            String js = "javascript:" +
                    "(function() {" +
                    "   try {" +
                    "       /* 修复body样式 */" +
                    "       document.body.style.margin = '0';" +
                    "       document.body.style.padding = '0';" +
                    "       document.body.style.width = '100%';" +
                    "       document.body.style.overflowX = 'hidden';" +
                    "       " +
                    "       /* 修复html样式 */" +
                    "       document.documentElement.style.margin = '0';" +
                    "       document.documentElement.style.padding = '0';" +
                    "       document.documentElement.style.width = '100%';" +
                    "       " +
                    "       console.log('Basic layout fixed');" +
                    "   } catch(e) {" +
                    "       console.error('Basic layout fix failed: ' + e);" +
                    "   }" +
                    "})()";

            view.loadUrl(js);
        }

        // 修复响应式布局
        private void fixResponsiveLayout(WebView view) {
            // Example: a div whose computed max-width is 1200px in a 400px-wide window gives
            // parseInt 1200 > 400, so it gets max-width 100%. A max-width of none is treated the
            // same way. Every container gets border-box sizing either way.
            String js = "javascript:" +
                    "(function() {" +
                    "   try {" +
                    "       /* 确保所有容器元素宽度正确 */" +
                    "       var containers = document.querySelectorAll('div, section, article, main');" +
                    "       containers.forEach(function(container) {" +
                    "           var style = window.getComputedStyle(container);" +
                    "           if (style.maxWidth === 'none' || parseInt(style.maxWidth) > window.innerWidth) {" +
                    "               container.style.maxWidth = '100%';" +
                    "           }" +
                    "           container.style.boxSizing = 'border-box';" +
                    "       });" +
                    "       " +
                    "       console.log('Responsive layout fixed');" +
                    "   } catch(e) {" +
                    "       console.error('Responsive layout fix failed: ' + e);" +
                    "   }" +
                    "})()";

            view.loadUrl(js);
        }

        // 修复图片布局
        private void fixImageLayout(WebView view) {
            // max-width 100% with auto height keeps each image's aspect ratio within its
            // container, and display block puts each image on its own line.
            String js = "javascript:" +
                    "(function() {" +
                    "   try {" +
                    "       /* 修复图片缩放 */" +
                    "       var images = document.querySelectorAll('img');" +
                    "       images.forEach(function(img) {" +
                    "           img.style.maxWidth = '100%';" +
                    "           img.style.height = 'auto';" +
                    "           img.style.display = 'block';" +
                    "       });" +
                    "       " +
                    "       console.log('Image layout fixed');" +
                    "   } catch(e) {" +
                    "       console.error('Image layout fix failed: ' + e);" +
                    "   }" +
                    "})()";

            view.loadUrl(js);
        }

        // 强制重排版
        private void forceReflow(WebView view) {
            // Reading offsetHeight makes the engine compute layout at once; the value itself is
            // discarded.
            String js = "javascript:" +
                    "document.body.offsetHeight;";

            view.loadUrl(js);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error is only logged; nothing is shown to the user and the page is left as it
            // is.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("WebView", "Error: " + description + " - " + failingUrl);
        }
    }

    public class JavaScriptInterface {
        /**
         * This is the activity passed in setupWebViewSettings; the dialog and the toast are built
         * from it, so it must be a context with a window.
         */
        private Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Bridge methods are called on a WebView background thread, not on the main thread, which
         * is why the dialog work is posted to the main looper.
         */
        @JavascriptInterface
        public void getImageUrl(String imageUrl) {
            // 在主线程中执行UI操作
            new Handler(Looper.getMainLooper()).post(() -> {
                Log.d("ImageClick", "图片链接: " + imageUrl);
                // 显示包含图片链接的弹窗
                showImageDialog(imageUrl);
            });
        }

        private void showImageDialog(String imageUrl) {
            // The positive button copies the URL as plain text labelled image_url and confirms
            // with a short toast. The negative button has a null listener, so it only closes the
            // dialog.
            new AlertDialog.Builder(context)
                    .setMessage("图片链接: " + imageUrl)
                    .setPositiveButton("复制", (dialog, which) -> {
                        // 复制链接到剪贴板
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("image_url", imageUrl);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
                    })
                    .setNegativeButton("关闭", null)
                    .show();
        }
    }

}
