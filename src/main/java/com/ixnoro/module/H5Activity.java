/*
 * Shows a web page in a WebView and lets the page drive native features through the JavaScript
 * object named "android". postMessage takes a JSON message whose funcNO picks an action, such as
 * paying, sharing, dialing, opening screens, or returning user and position data to the page.
 * getFile picks one photo or video, uploads it, and hands the server path back through the page's
 * getLink function. Navigations the WebView offers to TheWebViewClient go through doSchemeJump.
 * Many bridge actions first check that the shown page has the origin of the launch URL. Launches
 * in ad mode time each visible stretch and report it when the screen pauses.
 */
package com.ixnoro.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixnoro.R;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.UploadRetrofitService;
import com.ixnoro.api.model.LatLng;
import com.ixnoro.api.model.SaveAdvInfo;
import com.ixnoro.api.model.UpDataResponse;
import com.ixnoro.api.model.VideoData;
import com.ixnoro.api.model.VideoFile;
import com.ixnoro.api.model.advertisement.SaveAdvData;
import com.ixnoro.api.model.home.PayOrder;
import com.ixnoro.api.model.home.ZFBPayResult;
import com.ixnoro.api.model.im.DeleteGroupMember;
import com.ixnoro.api.model.jsmodel.H5Setting;
import com.ixnoro.api.model.jsmodel.PageLoadSucc;
import com.ixnoro.api.server.ICommonApi;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.event.PaySuccessEvent;
import com.ixnoro.event.PrivacyEvent;
import com.ixnoro.event.RoleChangeEvent;
import com.ixnoro.event.WxPayResultEvent;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.im.ChatActivity;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.Constant;
import com.ixnoro.utils.DeviceUtil;
import com.ixnoro.utils.DirUtils;
import com.ixnoro.utils.FileUtils;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.LogUtils;
import com.ixnoro.utils.MediaFile;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.TempData;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.utils.WeixinShareManager;
import com.ixnoro.utils.WeixinUtil;
import com.ixnoro.utils.dialog.DialogHelper;
import com.ixnoro.utils.picselector.GlideEngine;
import com.ixnoro.utils.thridlogin.ThirdLoginManager;
import com.ixnoro.utils.videocompress.SiliCompressor;
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment;
import com.ixnoro.widget.dialogfragment.BottomSharePosterDialog;
import com.ixnoro.widget.dialogfragment.BottomShareShopGoodsDialog;
import com.ixnoro.widget.dialogfragment.DialogData;
import com.ixnoro.widget.dialogfragment.MapNavigationDialogFragment;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview，h5调用过来，必须重写js接口
 */

public class H5Activity extends BaseActivity {
    /**
     * Intent extra keys read in initInjector. goH5 and advGoH5 write the same keys as string
     * literals, so the literals and these constants must stay equal.
     */
    public static final String EXTRAL_URL = "url";
    public static final String EXTRAL_TITLE_NAME = "title_name";

    /**
     * Bound from the layout. registerJavascript can replace it with another WebView, after which
     * every method here, including the payment result loads, works on that one.
     */
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    /**
     * Made visible only for the privacy-policy title in initViews; for every other title it is
     * GONE.
     */
    @BindView(R.id.privacyLayout)
    LinearLayout privacyLayout;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ensure)
    TextView tvEnsure;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * setPageSetting switches the toolbar and the share button when the page sends funcNO 50004.
     */
    @BindView(R.id.llToolbar)
    ViewGroup llToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    /**
     * Address used for the first load and for sharing. It starts as the launch extra, and the page
     * can replace it through funcNO 50003, but isSameOrigin keeps comparing with the launch extra.
     */
    private String url = "";
    /**
     * Launch title. It decides whether the privacy bar shows and is the fallback share
     * description, even after onPageFinished has put the page's own title into tvTitle.
     */
    private String title = "";
    /**
     * Header map for the first load; nothing here adds entries, so the load carries no extra
     * headers.
     */
    private HashMap<String, String> stringStringHashMap;
    /**
     * Each URL whose load finished, appended in order with repeats; onOptionsItemSelected walks it
     * backwards for the home button.
     */
    private List<String> loadHistoryUrls = new ArrayList<>();

    /**
     * Plain launch: with no type extra, isAdv stays 0 and no ad time is reported.
     */
    public static void goH5(Context context, String url, String titleName) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title_name", titleName);
        context.startActivity(intent);
    }

    /**
     * A type of 1 puts the screen in ad mode: initViews records startTime and advId, and onPause
     * reports the elapsed seconds under advId. Any other type behaves like goH5.
     */
    public static void advGoH5(Context context, String url, String titleName, int type, String advId) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title_name", titleName);
        intent.putExtra("type", type);
        intent.putExtra("advId", advId);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_insuranceh5;
    }

    @Override
    protected boolean isRegistEventBus() {
        return true;
    }

    /**
     * 做路由到各个界面的跳转
     *
     * @param url
     */
    public void doSchemeJump(String url, Map<String, String> extraHeaders) {
        try {
            // A null or empty URL is ignored. An http or https URL stays in this WebView through
            // loadUrl, which may still divert it to an embedded alipays intent. Any other scheme,
            // such as tel or an app scheme, goes to the system through openBrowser.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.parse(url);
            // A URL without a scheme gives null here, so the equals call throws; the catch below
            // prints it and nothing is loaded.
            String scheme = uri.getScheme();
            if (scheme.equals("http") || scheme.equals("https")) {
                loadUrl(url, uri, extraHeaders);
            } else {
                openBrowser(url);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRestricted() {
        return true;
    }

    /**
     * Runs on the main thread when a WxPayResultEvent is posted. Tag "wx_pay_suc" loads result
     * page variant 1, "wx_pay_fail" loads variant 0, and any other tag changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weixinPayEvent(WxPayResultEvent wxPayResultEvent) {
        if (wxPayResultEvent.getTag().equals("wx_pay_suc")) {
            webview.loadUrl(Constant.AppUrl.getShopPayResultUrl(1));
        } else if (wxPayResultEvent.getTag().equals("wx_pay_fail")) {
            webview.loadUrl(Constant.AppUrl.getShopPayResultUrl(0));

        }
    }

    /**
     * Posts a RoleChangeEvent for other subscribers and then opens MyOrderActivity on top, leaving
     * this screen in the back stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent paySuccessEvent) {
        ToastUtils.showToast("购买成功");
        new RoleChangeEvent().post();
        startActivity(new Intent(mActivity, MyOrderActivity.class));
    }

    private void loadUrl(String url, Uri uri, Map<String, String> extraHeaders) {
        Bundle bundle = parseExtras(uri);
        if (bundle != null) {
            if (bundle.containsKey("scheme")) {
                String item = bundle.getString("scheme");
                if (item != null && item.startsWith("alipays")) {
                    // getQueryParameter has already decoded the value once and the alipays prefix
                    // test ran on that result; URLDecoder decodes a second time. Example: %2525 in
                    // the link becomes %25 after the first pass and % after this one.
                    item = URLDecoder.decode(item);
                    try {
                        // If parsing fails or no activity accepts the intent, the catch hands the
                        // whole original URL to the system and closes this screen; in both
                        // outcomes the WebView does not load the URL.
                        open(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openBrowser(url);
                        finish();
                    }
                    return;
                }
            }
        }
        // Reached for each http or https URL without an alipays scheme parameter, including URLs
        // that carry other query parameters.
        webview.loadUrl(url, extraHeaders);
    }

    /**
     * Copies each query parameter into a Bundle as a string. It returns null, not an empty Bundle,
     * when the URL has no query. For a repeated name, as in a=1&a=2, only the first value 1 is
     * kept, because getQueryParameter returns the first occurrence. Callers pass hierarchical
     * http(s) URIs; on an opaque URI getQueryParameterNames throws.
     */
    public static Bundle parseExtras(Uri uri) {
        Bundle bundle = null;
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString(name, value);
        }
        return bundle;
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. If none does, startActivity
     * throws, the exception is printed, and the user sees no change.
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

    private void open(String item) throws URISyntaxException {
        // Parses an intent: URI, clears its explicit component and selector, and adds BROWSABLE,
        // so Android resolves it only against activities whose filters declare the browsable
        // category. Parse errors reach loadUrl, which falls back to openBrowser.
        Intent intent = Intent.parseUri(item, Intent.URI_INTENT_SCHEME);
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setComponent(null);
        intent.setSelector(null);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through WebView history; the activity handles the key only
        // when there is no history. onBackPressed applies the same rule.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initInjector() {
        // initViews reads url, title and isAdv, so they must be set before it runs. A missing type
        // extra gives isAdv 0, and a missing url or title keeps the empty default.
        if (getIntent().hasExtra(EXTRAL_URL)) {
            url = getIntent().getStringExtra(EXTRAL_URL);
        }
        if (getIntent().hasExtra(EXTRAL_TITLE_NAME)) {
            title = getIntent().getStringExtra(EXTRAL_TITLE_NAME);
        }
        isAdv = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        // isSaveData and startTime are set together here and nowhere else, so whenever onPause
        // sees isSaveData true, startTime is non-null.
        if (isAdv == 1) {
            isSaveData = true;
            startTime = System.currentTimeMillis();
            if (getIntent().hasExtra("advId")) {
                advId = getIntent().getStringExtra("advId");
            }
        }
        // The back arrow closes the screen outright. The back key, by contrast, first walks the
        // WebView history.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The share button passes a null message, so showShareDialog falls back to the current
        // url, the share_title string and this.title.
        iv_share.setImageResource(R.drawable.svg_share_black);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(null);
            }
        });
        tvTitle.setText(title);
        // The accept and cancel bar appears only when the launch title is exactly this
        // privacy-policy title. Accepting posts a PrivacyEvent before closing; cancel only closes.
        if ("嘿哈猫健身隐私政策".equals(title)) {
            privacyLayout.setVisibility(View.VISIBLE);
            tvEnsure.setOnClickListener(v -> {
                new PrivacyEvent().post();
                finish();
            });
            tvCancel.setOnClickListener(v -> {
                finish();
            });
        } else {
            privacyLayout.setVisibility(View.GONE);
        }

        // Order matters. The clients and settings come first, then the bridge, then the load, so
        // the first page already sees window.android and its link taps pass through
        // TheWebViewClient.
        initWebView(webview, new TheWebViewClient(), webChromeClient);
        // Exposes this activity's two @JavascriptInterface methods, getFile and postMessage, to
        // page scripts as window.android.
        webview.addJavascriptInterface(this, "android");
        stringStringHashMap = new HashMap<>();
        LogUtils.i(url);
        // The launch URL is loaded directly, not through doSchemeJump, so an alipays scheme
        // parameter on it is not diverted; only later navigations are checked.
        webview.loadUrl(url, stringStringHashMap);
    }

    @Override
    protected void updateViews(boolean isRefresh) {
    }

    /**
     * Page scripts call this as android.getFile(). The result reaches the page asynchronously
     * through its getLink function, or not at all when the user cancels.
     */
    @JavascriptInterface
    public void getFile() {
        takeFileByType();
    }

    private void takeFileByType() {
        // Allows one image or one video, records for at most 60 seconds, and enables square
        // cropping and compression. onResult reads only the item at index 0.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine())
                .isPreviewImage(true)
                .circleDimmedLayer(false)
                .maxSelectNum(1)
                .minimumCompressSize(500)
                .maxVideoSelectNum(1).recordVideoSecond(60)
                .isCompress(true)
                .showCropFrame(true)
                .showCropGrid(false)
                .withAspectRatio(1, 1)
                .scaleEnabled(true)
                .rotateEnabled(false)
                .isEnableCrop(true)
                .minimumCompressSize(200)
                .isCameraAroundState(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        String realPath;
                        // On Android 10 and later, a non-empty androidQToPath wins. Otherwise a
                        // cropped but uncompressed item uses its crop path, a compressed item uses
                        // its compress path, and an untouched item uses its real path. Example: an
                        // image that was cropped and then compressed yields getCompressPath().
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            realPath = result.get(0).getAndroidQToPath();
                            if (TextUtils.isEmpty(realPath)) {
                                if (result.get(0).isCut() && !result.get(0).isCompressed()) {
                                    realPath = result.get(0).getCutPath();
                                } else {
                                    if (result.get(0).isCompressed() || (result.get(0).isCut() && result.get(0).isCompressed())) {
                                        realPath = result.get(0).getCompressPath();
                                    } else {
                                        realPath = result.get(0).getRealPath();
                                    }

                                }
                            }
                        } else {
                            if (result.get(0).isCut() && !result.get(0).isCompressed()) {
                                realPath = result.get(0).getCutPath();
                            } else {
                                if (result.get(0).isCompressed() || (result.get(0).isCut() && result.get(0).isCompressed())) {
                                    realPath = result.get(0).getCompressPath();
                                } else {
                                    realPath = result.get(0).getRealPath();
                                }
                            }
                        }
                        // Images and videos are both sent as a multipart part named imgFiles. The
                        // page later receives the path the server returns, not the local path.
                        File uploadFile = new File(realPath);
                        IUserApi uploadApi = UploadRetrofitService.getAPIService(IUserApi.class);
                        // A file that MediaFile treats as neither image nor video is not uploaded,
                        // and no message is shown.
                        if (MediaFile.isImageFileType(realPath)) {
                            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
                            MultipartBody.Part formData = MultipartBody.Part.createFormData("imgFiles", uploadFile.getName(), requestBody);
                            // The loading dialog cannot be cancelled by the user. It is hidden in
                            // each outcome: a null response, success, a failure flag, or an error.
                            showLoadingDialog("图片上传...", false);
                            //执行发送请求的方法
                            uploadApi.uploadImg(formData)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(bindToLife())
                                    .subscribe(new Consumer<UpDataResponse<String>>() {
                                        @Override
                                        public void accept(UpDataResponse<String> upDataResponse) throws Exception {
                                            hideLoadingDialog();
                                            if (upDataResponse == null) {
                                                ToastUtils.showToast("获取不到信息，无返回");
                                                return;
                                            }
                                            // When isSuccess is false the user only sees a toast,
                                            // and the page's getLink is not called.
                                            if (upDataResponse.isSuccess()) {
                                                String filePath = upDataResponse.getData();
                                                hideLoadingDialog();
                                                String type = "image/";
                                                // The MIME type is rebuilt from the server path's
                                                // extension: a path ending in .png gives image/png.
                                                // A path with no dot gives lastIndexOf -1, so the
                                                // whole path is appended after image/.
                                                String sname = filePath.substring(filePath.lastIndexOf(".") + 1);
                                                type += sname;
                                                String json = GsonUtil.toJson(new VideoData(filePath, new VideoFile(type, uploadFile.getName())));
                                                // The JSON is spliced into a javascript: URL as an
                                                // object literal and runs as getLink({...}) in the
                                                // current page. The name field is the local file
                                                // name.
                                                webview.loadUrl("javascript:getLink(" + json + ")");
                                            } else {
                                                ToastUtils.showToast("上传图片失败");
                                            }
                                        }
                                    }, throwable -> {
                                        hideLoadingDialog();
                                        ToastUtils.showToast("上传图片失败");
                                    });
                        } else if (MediaFile.isVideoFileType(realPath)) {
                            // The duration is in whole seconds, truncated. A 60.9 s clip counts as
                            // 60 and passes; a 61.0 s clip counts as 61 and is refused with a
                            // toast.
                            int duration = getVideoDuration(realPath);
                            //超过1分钟提示
                            if (duration > 60) {
                                ToastUtils.showToast("视频最大不能超过1分钟");
                                return;
                            }
                            // transformByte2Mb takes an int, so the long length is narrowed only
                            // for this log line; the size test below uses the full long.
                            long fileLength = FileUtils.getFileLength(uploadFile);
                            LogUtils.i("压缩前大小：" + CommonUtils.transformByte2Mb((int) fileLength));
                            //大于50M再压缩
                            if (fileLength > 50 * 1024 * 1024) {
                                // 50 * 1024 * 1024 is 52,428,800 bytes. A larger video is
                                // compressed on a new thread, pass after pass, until the result is
                                // at or under that size, and only then uploaded. A smaller video
                                // is uploaded as picked.
                                showLoadingDialog("视频大于50M，压缩及上传中...", false);
                                final String uploadPath = realPath;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String videoPath = "";
                                        try {
                                            // Each pass writes a new file to the compress
                                            // directory, and that file feeds the next pass. If a
                                            // pass throws URISyntaxException, videoPath keeps its
                                            // previous value, which is empty when the first pass
                                            // fails.
                                            videoPath = SiliCompressor.getInstance().compressVideo(uploadPath, DirUtils.getComressVideoDir());
                                            long videoLength = FileUtils.getFileLength(videoPath);
                                            while (videoLength > 50 * 1024 * 1024) {
                                                videoPath = SiliCompressor.getInstance().compressVideo(videoPath, DirUtils.getComressVideoDir());
                                                videoLength = FileUtils.getFileLength(videoPath);
                                            }
                                            LogUtils.i("压缩后大小：" + CommonUtils.transformByte2Mb((int) videoLength));
                                        } catch (URISyntaxException e) {
                                            e.printStackTrace();
                                        }
                                        File videoFile = new File(videoPath);
                                        // The request is built on the worker thread, but observeOn
                                        // moves the callbacks to the main thread, where the dialog
                                        // and the WebView are touched. The name given to getLink
                                        // is still the original file's, not the compressed copy's.
                                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), videoFile);
                                        MultipartBody.Part formData = MultipartBody.Part.createFormData("imgFiles", videoFile.getName(), requestBody);
                                        uploadApi.uploadVideo(formData)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .compose(bindToLife())
                                                .subscribe(new Consumer<UpDataResponse<String>>() {
                                                               @Override
                                                               public void accept(UpDataResponse<String> upDataResponse) {
                                                                   hideLoadingDialog();
                                                                   if (upDataResponse == null) {
                                                                       ToastUtils.showToast("获取不到信息，无返回");
                                                                       return;
                                                                   }
                                                                   if (upDataResponse.isSuccess()) {
                                                                       String filePath = upDataResponse.getData();
                                                                       String type = "video/";
                                                                       String sname = filePath.substring(filePath.lastIndexOf(".") + 1);
                                                                       type += sname;
                                                                       String json = GsonUtil.toJson(new VideoData(filePath, new VideoFile(type, uploadFile.getName())));
                                                                       webview.loadUrl("javascript:getLink(" + json + ")");
                                                                   } else {
                                                                       ToastUtils.showToast("上传视频失败");
                                                                   }
                                                               }
                                                           }, throwable -> {
                                                        hideLoadingDialog();
                                                        ToastUtils.showToast("上传视频失败");
                                                    }
                                                );
                                    }
                                }).start();

                            } else {
                                //直接上传
                                showLoadingDialog("视频上传...", false);
                                // Under the size limit the picked file itself is sent. Unlike the
                                // compressed branch, a success here also shows a toast.
                                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
                                MultipartBody.Part formData = MultipartBody.Part.createFormData("imgFiles", uploadFile.getName(), requestBody);
                                uploadApi.uploadVideo(formData)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .compose(bindToLife())
                                        .subscribe(new Consumer<UpDataResponse<String>>() {
                                            @Override
                                            public void accept(UpDataResponse<String> upDataResponse) {
                                                hideLoadingDialog();
                                                if (upDataResponse == null) {
                                                    ToastUtils.showToast("获取不到信息，无返回");
                                                    return;
                                                }
                                                if (upDataResponse.isSuccess()) {
                                                    String filePath = upDataResponse.getData();
                                                    String type = "video/";
                                                    String sname = filePath.substring(filePath.lastIndexOf(".") + 1);
                                                    type += sname;
                                                    String json = GsonUtil.toJson(new VideoData(filePath, new VideoFile(type, uploadFile.getName())));
                                                    webview.loadUrl("javascript:getLink(" + json + ")");
                                                    ToastUtils.showToast("上传视频成功");
                                                } else {
                                                    ToastUtils.showToast("上传视频失败");
                                                }
                                            }
                                        }, throwable -> {
                                            hideLoadingDialog();
                                            ToastUtils.showToast("上传视频失败");
                                        });

                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Reads the container's duration metadata in milliseconds and returns whole seconds. If the
     * metadata is missing, extractMetadata returns null and parseInt throws NumberFormatException.
     */
    public int getVideoDuration(String url) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        int duration = 0;
        mmr.setDataSource(url);
        duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        duration = duration / 1000;
        return duration;
    }

    /**
     * h5通过此方法回调原生
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void postMessage(final String json) {
        // Page scripts call this as android.postMessage(json), and WebView runs it on a background
        // thread. A null parse result ends the call here. Otherwise the message moves to the main
        // thread, because the actions touch views, dialogs and the WebView or start activities.
        PageLoadSucc pageLoadSucc = GsonUtil.fromJson(json, PageLoadSucc.class);
        if (pageLoadSucc == null) return;
        Observable.just(pageLoadSucc)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<PageLoadSucc>bindToLife())
                .subscribe(new Consumer<PageLoadSucc>() {
                    @Override
                    public void accept(PageLoadSucc pageLoadSucc1) {
                        // funcNO selects the action. Where a case begins with isSameOrigin, the
                        // shown page must share scheme, host and port with the launch URL, or the
                        // case does nothing. break and return have the same effect here, since
                        // nothing follows the switch, except that 50037 falls through into 50038.
                        String funcNO = pageLoadSucc.getFuncNO();
                        switch (funcNO) {
                            case "50034"://支付
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }
                                // payType wxpay pays with wxJson. Any other payType pays with
                                // data, and an empty data string skips payment. weixinPayEvent or
                                // mHandler then loads the result page.
                                H5Setting object = pageLoadSucc.getObject();
                                if (object.getPayType().equals("wxpay")) {
                                    weixinPay(object.getWxJson());
                                } else {
                                    if (!object.getData().isEmpty()) {
                                        alipay(object.getData());
                                    }
                                }
                                break;
                            case "50003":
                                // Replaces the url field, so this share and any later tap on the
                                // share button use the page-supplied address. An empty or missing
                                // value keeps the current one.
                                String webUrl = pageLoadSucc.getObject().getUrl();
                                if (webUrl != null && !webUrl.isEmpty()) {
                                    url = webUrl;
                                }
                                showShareDialog(pageLoadSucc);
                                break;
                            case "50004":
                                //设置工具栏
                                setPageSetting(pageLoadSucc);
                                break;
                            case "50005":
                                // Hands result code 265 to the caller before closing.
                                setResult(265);//提交成功跳转h5
                                finish();
                                break;
                            case "50006":
                                //卡片海报分享
                                BottomSharePosterDialog sharePosterDialog = new BottomSharePosterDialog(mActivity, new WeixinShareManager.ShareContentPic(null), pageLoadSucc);
                                sharePosterDialog.show();
                                break;
                            case "50009":
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }
                                H5Setting object1 = pageLoadSucc.getObject();
                                // A missing object or an empty phone number shows a toast instead
                                // of dialing.
                                if (object1 == null || TextUtils.isEmpty(object1.getPhone())) {
                                    ToastUtils.showToast("电话号码为空");
                                    return;
                                }
                                CommonUtils.callPhone(object1.getPhone(), mContext);
                                break;
                            case "50011":
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }
                                // Opens the activity named by a fully qualified class name from
                                // the page. An unknown class, or one that cannot be started as an
                                // activity, is printed and ignored.
                                String className = pageLoadSucc.getObject().getClassName();
                                if (TextUtils.isEmpty(className)) {
                                    return;
                                }
                                try {
                                    Class<?> clz = Class.forName(className);
                                    Intent intent = new Intent(H5Activity.this, clz);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "50014":
                                //地图导航
                                showMapNavigationDialog(pageLoadSucc1);
                                break;
                            case "50015":
                                //连接wifi
                                if (!SPUtils.isShopVip()) {
                                    // Only shop members see the Wi‑Fi details; everyone else gets
                                    // the membership prompt from showOpenShopVipDialog.
                                    showOpenShopVipDialog();
                                    return;
                                }
                                // A null name or password is shown as placeholder text. The
                                // positive button opens the system Wi‑Fi settings and does not
                                // connect by itself.
                                String wifiName = pageLoadSucc1.getObject().getWifiName();
                                String wifiPassword = pageLoadSucc1.getObject().getWifiPassword();
                                DialogData alertDialog = new DialogData();
                                alertDialog.setTitle("连接wifi")
                                        .setMessage(String.format("wifi名称：%s\r\nwifi密码：%s", wifiName == null ? "暂无" : wifiName, wifiPassword == null ? "暂无" : wifiPassword))
                                        .setTag("connect_wifi")
                                        .setPositiveButtonText("去连接")
                                        .setNegativeButtonText("等会儿再说")
                                        .setOnPositiveButtonClickListener(view -> {
                                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                        });
                                showAlertDialog(alertDialog);
                                break;
                            case "50016"://器械指南
                                startActivity(new Intent(mContext, ApparatusGuideActivity.class));
                                break;
                            case "50017"://场馆设备预约
                                startActivity(new Intent(mContext, MachineAppointmentActivity.class));
                                break;
                            case "50018"://发送消息后进入聊天
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }
                                // The chat opens whether sendSingleMsg succeeds or fails; the
                                // request only posts a message with the page title and saved user
                                // id first.
                                String id = pageLoadSucc.getObject().getUserID();
                                String title = pageLoadSucc.getObject().getTitle();
                                String coverPic = pageLoadSucc.getObject().getFaceUrl();
                                ICommonApi iCommonApi = RetrofitService.getAPIService(ICommonApi.class);
                                iCommonApi.sendSingleMsg("PHY_LI_REPLY", "", title, SPUtils.getUserId())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<DataResponse<DeleteGroupMember>>() {
                                            @Override
                                            public void accept(DataResponse<DeleteGroupMember> deleteGroupMemberDataResponse) {
                                                ChatActivity.launch(mContext, title, id, coverPic);
                                            }
                                        }, throwable -> {
                                            ChatActivity.launch(mContext, title, id, coverPic);
                                        });
                                break;
                            case "50019"://支付
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }
                                // Forwards the page's order fields to PayActivity. payFee must
                                // parse as a double, for example "19.9", or parseDouble throws,
                                // and product must be non-null for isEmpty. order_code and
                                // couponIdStr are sent empty.
                                String payFee = pageLoadSucc.getObject().getPayFee();
                                String product = pageLoadSucc.getObject().getComments();
                                String orderType = pageLoadSucc.getObject().getOrderType();
                                String productId = pageLoadSucc.getObject().getProduct();
                                String quantity = pageLoadSucc.getObject().getQuantity();
                                String shopId = pageLoadSucc.getObject().getShopId() + "";
                                String classIdDD = pageLoadSucc.getObject().getClassId();
                                Intent intent1 = new Intent(mContext, PayActivity.class);
                                intent1.putExtra("payFee", Double.parseDouble(payFee));
                                intent1.putExtra("product", product.isEmpty() ? "" : product);
                                intent1.putExtra("orderType", orderType);
                                intent1.putExtra("productId", productId);
                                intent1.putExtra("quantity", quantity);
                                intent1.putExtra("shopId", shopId);
                                intent1.putExtra("order_code", "");
                                intent1.putExtra("couponIdStr", "");
                                intent1.putExtra("classId", classIdDD);
                                mContext.startActivity(intent1);
                                break;
                            case "50020"://把用户信息传给h5
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }
                                // Sends the saved user fields, the device id and the local IP to
                                // the page's setUserId function as a JSON literal. sex defaults to
                                // "1", and role is sent as text, so role 2 becomes "2".
                                String userId = SPUtils.getUserId();
                                String tel = SPUtils.getPhone();
                                String avatar = SPUtils.getAvatar();
                                String nickName = SPUtils.getNickName();
                                String sex = SPUtils.get("sex", "1");
                                int role = SPUtils.getRole();
                                JsonObject jsonObject_user = new JsonObject();
                                jsonObject_user.addProperty("userId", userId);
                                jsonObject_user.addProperty("phone", tel);
                                jsonObject_user.addProperty("avatar", avatar);
                                jsonObject_user.addProperty("nickName", nickName);
                                jsonObject_user.addProperty("sex", sex);
                                jsonObject_user.addProperty("role", "" + role);
                                jsonObject_user.addProperty("deviceId", DeviceUtil.getDeviceId());
                                jsonObject_user.addProperty("deviceIP", DeviceUtil.getLocalIpAddress());
                                String userInfoJson = jsonObject_user.toString();
                                webview.loadUrl("javascript:setUserId(" + userInfoJson + ")");
                                break;
                            case "50023"://定位
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }
                                // Longitude goes into xPosition and latitude into yPosition, both
                                // as strings. Example: latitude 30.5 and longitude 114.3 give
                                // xPosition "114.3" and yPosition "30.5".
                                String lat = TempData.getLatitude() + "";
                                String lon = TempData.getLongitude() + "";
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("userId", SPUtils.getUserId());
                                jsonObject.addProperty("xPosition", lon);
                                jsonObject.addProperty("yPosition", lat);
                                String jsonData = jsonObject.toString();
                                Log.i("h5log", jsonData);
                                webview.loadUrl("javascript:getUserPosition(" + jsonData + ")");
                                break;
                            case "50032":
                                //商品分享
                                WeixinShareManager.ShareContentPic sharePicContent = new WeixinShareManager.ShareContentPic(null);
                                BottomShareShopGoodsDialog shopGoodsDialog = new BottomShareShopGoodsDialog(mActivity, sharePicContent, pageLoadSucc);
                                shopGoodsDialog.show();
                                break;
                            case "50033":
                                HHCAddEmpriseWXActivity.launch(mContext, "2");
                                break;
                            case "50035":
                                //跳转发现模块
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra("fragmentId", "FindFragment");
                                mContext.startActivity(intent);
                                break;
                            case "50036":
                                //跳转小程序
                                String oldCId = pageLoadSucc.getObject().getUserName();
                                String oldPath = pageLoadSucc.getObject().getPath();
                                // The message's userName and path are passed unchanged to
                                // jumpToMiniProgram.
                                WeixinShareManager.getInstance(mContext).jumpToMiniProgram(oldCId, oldPath);
                                break;
                            case "50037":
                                //新建跳到h5，和其他 （GO TO概念）
                                if (!isSameOrigin(webview.getUrl())) {
                                    break;
                                }
                                // jumpType 2 sends a value containing http to gotoShopH5;
                                // otherwise the value must resolve through getClassByClassPath
                                // before goToPage. jumpType 1 opens a new H5Activity. params is
                                // the raw object member of the original JSON, so fields that
                                // H5Setting does not map still reach the target.
                                int jumpType = pageLoadSucc.getObject().getJumpType();
                                String jumpTypeAndroid = pageLoadSucc.getObject().getJumpTypeAndroid();
                                String jumpTypeIOS = pageLoadSucc.getObject().getJumpTypeIOS();
                                String params = getParamWithWebJson(json);
                                if (jumpType == 2) {
                                    //原生JumpType，2。
                                    if (jumpTypeAndroid.contains("http")) {
                                        DialogHelper.gotoShopH5(mContext, jumpTypeAndroid, params, jumpTypeIOS, 0);
                                    } else {
                                        // A null or empty result from getClassByClassPath ends the
                                        // whole message here, so the 50038 share that follows is
                                        // skipped as well.
                                        if (CommonUtils.getClassByClassPath(jumpTypeAndroid) == null || CommonUtils.getClassByClassPath(jumpTypeAndroid).equals("")) {
                                            return;
                                        }
                                        DialogHelper.goToPage(mContext, jumpTypeAndroid, params, 0);
                                    }
                                } else if (jumpType == 1) {
                                    //web中jumpType，1。
                                    Intent h5Intent = new Intent(H5Activity.this.mContext, H5Activity.class);
                                    // The query is appended after a ?, so a value ending in /page
                                    // gives /page?pk=<user id>&platform=android. type 1 puts the
                                    // new screen in ad-timing mode, and with no advId extra its
                                    // reports carry an empty id.
                                    h5Intent.putExtra("url", jumpTypeAndroid + "?pk=" + SPUtils.getUserId() + "&platform=android");
                                    h5Intent.putExtra("type", 1);
                                    mContext.startActivity(h5Intent);
                                }
                                //继续执行下面的小程序分享
                            case "50038":
                                String oldCId1 = pageLoadSucc.getObject().getUserName();
                                String oldPath1 = pageLoadSucc.getObject().getPath();
                                String shareTitle = pageLoadSucc.getObject().getTitle();
                                String shareContent = pageLoadSucc.getObject().getContent();
                                String shareLogo = pageLoadSucc.getObject().getCoverPic();
                                WeixinShareManager.getInstance(mContext).shareWeXinToMiniProgram(oldCId1, oldPath1, shareTitle, shareContent, shareLogo);
                                break;
                        }
                    }
                });
    }

    //获取从web传递到JumpType的参数
    private String getParamWithWebJson(String webJson) {
        // Returns the message's object member re-serialized as JSON text, or an empty string when
        // the message is not valid JSON or has no object member.
        String paramData = "";
        try {
            JSONObject jsonObject = new JSONObject(webJson);
            JSONObject jsonCategoryItem = jsonObject.getJSONObject("object");
            paramData = jsonCategoryItem.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramData;
    }


    private void weixinPay(String wxJson) {
        // wxJson is a second JSON document nested in the message. It is parsed into WXPayInfo and
        // handed to ThirdLoginManager; a result that arrives as a WxPayResultEvent is handled by
        // weixinPayEvent.
        PayOrder.WXPayInfo wxPayInfo = GsonUtil.fromJson(wxJson, TypeToken.get(PayOrder.WXPayInfo.class));
        ThirdLoginManager.Companion.getInstance(mActivity).weixinPay(wxPayInfo);
    }

    private void alipay(String dataJson) {
        // If the Alipay app is missing, only a centred toast appears and no payment starts.
        if (!WeixinUtil.isAliPayInstalled(mContext)) {
            ToastUtils.showCenterToast("请先安装支付宝app");
            return;
        }
        final String data = dataJson;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // payV2 runs on its own thread, and its result map is posted to mHandler, so the
                // WebView is touched only on the main thread.
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(data, true);
                // Only obj is filled. what stays 0, and handleMessage does not look at it.
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(runnable);
        payThread.start();
    }

    private boolean isSameOrigin(String url) {
        // Compares with the launch extra, not with the url field, so neither funcNO 50003 nor
        // registerJavascript changes which origin is accepted. A launch without a url extra fails
        // every check.
        return isSameOrigin(url, getIntent().getStringExtra(EXTRAL_URL));
    }

    /** Whether url has the origin (scheme, host and port) of the page opened, the one the bridge trusts. */
    static boolean isSameOrigin(String url, String opened) {
        // A null current URL, for example before anything has loaded, fails the check. Ports are
        // compared as Uri reports them: an explicit 443 gives 443 and an omitted port gives -1, so
        // the same https address with and without :443 does not match.
        if (url == null || opened == null) return false;
        Uri current = Uri.parse(url);
        Uri expected = Uri.parse(opened);
        return current.getScheme() != null && current.getScheme().equals(expected.getScheme())
                && current.getHost() != null && current.getHost().equals(expected.getHost())
                && current.getPort() == expected.getPort();
    }

    private void showOpenShopVipDialog() {
        // The positive button opens CardInfoActivity; no listener is set for the negative button.
        DialogData dialogData = new DialogData();
        dialogData.setMessage("只有门店会员才可以连接哦，喵~")
                .setPositiveButtonText("去开通会员")
                .setNegativeButtonText("我知道了")
                .setOnPositiveButtonClickListener(view -> {
                    CardInfoActivity.launch(mContext);
                });
        showAlertDialog(dialogData);
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it uses the main looper, and handleMessage can load URLs into the WebView. msg.obj must be
     * the Map from payV2, and alipay is the only sender.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any status other than 9000, including a null one, loads result page variant 0.
            ZFBPayResult payResult = new ZFBPayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                webview.loadUrl(Constant.AppUrl.getShopPayResultUrl(1));
            } else {
                webview.loadUrl(Constant.AppUrl.getShopPayResultUrl(0));
            }
        }

    };

    private void showMapNavigationDialog(PageLoadSucc pageLoadSucc) {
        // The current position comes from TempData and the shop position from the page. The
        // current point gets an empty name and the shop point gets the page's shopName.
        LatLng currentLat = new LatLng(Double.valueOf(TempData.getLatitude()), Double.valueOf(TempData.getLongitude()));
        LatLng shopLat = new LatLng(Double.valueOf(pageLoadSucc.getObject().getLatitude()), Double.valueOf(pageLoadSucc.getObject().getLongitude()));
        MapNavigationDialogFragment mapNavigationDialogFragment = new MapNavigationDialogFragment(currentLat, "", shopLat, pageLoadSucc.getObject().getShopName());
        mapNavigationDialogFragment.show(mActivity);
    }

    private void showShareDialog(PageLoadSucc pageLoadSucc) {
        String title;
        String des;
        // Title and description are chosen in tiers. A url containing the partner-recruit path or
        // the VR path gets fixed texts. Otherwise the message's values are used, with share_title
        // and this.title as fallbacks. When a message is passed, its non-empty title and des
        // override every tier below, so a VR url with page title X is shared as X.
        if (!TextUtils.isEmpty(url) && url.contains(Constant.AppUrl.getPartnerRecruit())) {//门店兼职教练
            title = "门店兼职教练招募";
            des = "超过200家智慧社区健身房等你来撩！";
        } else if (!TextUtils.isEmpty(url) && url.contains(Constant.AppUrl.getVRUrl(""))) {//VR看店
            // With no store in TempData the shop name is empty, but the title still gets its
            // brackets and suffix.
            title = String.format("「%s」VR看店",TempData.getStore() != null ? TempData.getStore().getShopName() : "");
            des = "25 元/月不限次的智慧社区健身房！";
        } else {
            if (pageLoadSucc == null) {
                title = getString(R.string.share_title);
                des = this.title;
            } else {
                title = pageLoadSucc.getObject().getTitle();
                des = pageLoadSucc.getObject().getDes();
                if (title == null || title.isEmpty()) {
                    title = getString(R.string.share_title);
                }
                if (des == null || des.isEmpty()) {
                    des = this.title;
                }
            }
        }
        // The thumbnail is the launcher icon, unless the message carries an img URL, which
        // shareWithGlide fetches before the dialog opens.
        if (pageLoadSucc == null) {
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            WeixinShareManager.ShareContentWebpage shareContentWebpage = new WeixinShareManager.ShareContentWebpage(title, des, url, thumb);
            BottomShareDialogFragment shareDialogFragment = new BottomShareDialogFragment(mActivity, shareContentWebpage);
            shareDialogFragment.show();
        } else {
            String title1 = pageLoadSucc.getObject().getTitle();
            String des1 = pageLoadSucc.getObject().getDes();
            if (title1 != null && !title1.isEmpty()) {
                title = title1;
            }
            if (des1 != null && !des1.isEmpty()) {
                des = des1;
            }
            String imgUrl = pageLoadSucc.getObject().getImg();
            if (imgUrl != null && !imgUrl.isEmpty()) {
                final String finalTitle = title;
                final String finalDes = des;
                shareWithGlide(imgUrl, finalTitle, finalDes, url);

            } else {
                Bitmap thumb1 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                WeixinShareManager.ShareContentWebpage shareContentWebpage = new WeixinShareManager.ShareContentWebpage(title, des, url, thumb1);
                BottomShareDialogFragment shareDialogFragment = new BottomShareDialogFragment(mActivity, shareContentWebpage);
                shareDialogFragment.show();
            }
        }
    }

    private void shareWithGlide(String imgUrl, String title, String des, String url) {
        // Glide loads the image in the background and calls these methods on the main thread. The
        // dialog opens when the bitmap is ready, or with the launcher icon if loading fails.
        // onLoadCleared has nothing to release, because the bitmap is only handed to the dialog.
        Glide.with(mActivity)
                .asBitmap()
                .load(imgUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        WeixinShareManager.ShareContentWebpage shareContentWebpage = new WeixinShareManager.ShareContentWebpage(title, des, url, resource);
                        BottomShareDialogFragment shareDialogFragment = new BottomShareDialogFragment(mActivity, shareContentWebpage);
                        shareDialogFragment.show();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        WeixinShareManager.ShareContentWebpage shareContentWebpage = new WeixinShareManager.ShareContentWebpage(title, des, url, thumb);
                        BottomShareDialogFragment shareDialogFragment = new BottomShareDialogFragment(mActivity, shareContentWebpage);
                        shareDialogFragment.show();
                    }
                });
    }

    /**
     * 设置页面的分享按钮和导航栏是否显示
     *
     * @param pageLoadSucc
     */
    private void setPageSetting(PageLoadSucc pageLoadSucc) {
        // A true flag maps to VISIBLE and a false flag to GONE, so a hidden toolbar or button also
        // gives up its layout space.
        H5Setting setting = pageLoadSucc.getObject();
        if (setting.getShowShareBtn()) {
            iv_share.setVisibility(View.VISIBLE);
        } else {
            iv_share.setVisibility(View.GONE);
        }
        if (setting.getShowNavBar()) {
            llToolbar.setVisibility(View.VISIBLE);
        } else {
            llToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button walks loadHistoryUrls backwards. With [A, B, C] it takes B, removes C
        // and then B, leaving [A], and loads B; onPageFinished then appends B again, giving [A,
        // B]. With one entry or none, the screen closes.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (loadHistoryUrls.size() > 1) {
                String url = loadHistoryUrls.get(loadHistoryUrls.size() - 2);// 浏览上一次a链接
                loadHistoryUrls.remove(loadHistoryUrls.size() - 1);//移除最后一个a链接，跳过重定向链接
                if (loadHistoryUrls.size() > 0) {
                    loadHistoryUrls.remove(loadHistoryUrls.size() - 1);// 移除最后一个a链接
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
        // Applies the same history-first rule as onKeyDown to back events that reach
        // onBackPressed.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // Ad reporting ends at the first stop: onPause has already reported the last stretch, and
        // isSaveData is set back to true only in initViews. The static WebView callback is cleared
        // only when the activity is finishing.
        super.onStop();
        isSaveData = false;
        if (isFinishing()) {
            releaseWebView(webview);
        }
    }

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
            // pauseTimers and resumeTimers act on every WebView in the process, not only this one,
            // so these calls must stay paired with the ones in onResume.
            webview.onPause();
            webview.pauseTimers();
        }
        if (isSaveData) {
            List<SaveAdvData> saveAdvDataList = new ArrayList<SaveAdvData>();
            // Whole seconds since startTime, truncated: 45,700 ms gives 45. Resetting startTime
            // afterwards makes a later pause count only the new stretch.
            int runModeTime = (int) ((System.currentTimeMillis() - startTime) / 1000);//秒
            // One record per report, made of the user id, advId as text, and the elapsed seconds
            // as the fourth argument; the response is not used.
            saveAdvDataList.add(new SaveAdvData(SPUtils.getUserId(), "" + advId, 0, runModeTime, 0));
            SaveAdvInfo saveAdvInfo = new SaveAdvInfo(saveAdvDataList);
            startTime = System.currentTimeMillis();
            ICommonApi saveAdvApi = RetrofitService.getAPIService(ICommonApi.class);
            saveAdvApi.saveAppDataForAdv(saveAdvInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe(new Consumer<DataResponse<Object>>() {
                        @Override
                        public void accept(DataResponse<Object> objectDataResponse) throws Exception {
                        }
                    });
        }

    }

    /**
     * One instance serves whichever WebView initViews or registerJavascript set up.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            // The bar is hidden once progress reaches 100, and nothing in this class makes it
            // visible again, so later navigations in the same screen show no progress.
            LogUtils.i("加载进度：" + newProgress + "%");
            if (progressBar == null) return;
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
     * Sends navigations the WebView offers through doSchemeJump, and records finished pages for
     * the home button.
     */
    class TheWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL by itself. doSchemeJump then
            // loads http(s) into the WebView or hands other schemes to the system, each time with
            // a fresh empty header map.
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            isFirstLoad = true;
            doSchemeJump(url, stringStringHashMap);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished URL is appended, repeats included. The toolbar takes the page title
            // unless the title looks like an image file name ending in .png, .jpg or .jpeg.
            if (loadHistoryUrls != null) {
                loadHistoryUrls.add(url);// 记录所有的a链接
            }
            String pageTitle = view.getTitle();
            if (!TextUtils.isEmpty(pageTitle) && tvTitle != null && !pageTitle.contains(".png") && !pageTitle.contains(".jpg") && !pageTitle.contains(".jpeg")) {
                tvTitle.setText(pageTitle);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书有误时取消加载
            super.onReceivedSslError(view, handler, error);
        }
    }

    boolean isFirstLoad = false;
    int isAdv = 0;//0=from h5，1=from 广告
    /**
     * Ad id from advGoH5. It stays empty for other launches and is sent as text in each report.
     */
    String advId = "";
    boolean isSaveData = false;
    /**
     * Boxed and null until ad mode starts; it is read only while isSaveData is true, which is set
     * together with it.
     */
    Long startTime = null;

    public static void releaseWebView(WebView webView) {
        // Only clears a static callback field found by reflection. The passed WebView is checked
        // for null but is not destroyed or detached here.
        if (webView != null) {
            releaseAllWebViewCallback();
        }
    }

    private static void releaseAllWebViewCallback() {
        try {
            // On a runtime without that class or field, the exception is caught and nothing
            // changes.
            Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
            if (sConfigCallback != null) {
                sConfigCallback.setAccessible(true);
                sConfigCallback.set(null, null);
            }
        } catch (NoSuchFieldException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        }

    }

    /**
     * 初始化webview
     *
     * @param webView
     */
    public static void initWebView(WebView webView, WebViewClient client, WebChromeClient webChromeClient) {
        // Static, so it touches only the WebView and clients it is given. The clients are attached
        // before the settings are applied.
        initWebViewClient(webView, client, webChromeClient);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowContentAccess(true);
        // JavaScript must stay enabled for the window.android bridge and for the javascript:
        // callbacks this activity loads. DOM storage, file access and content access are turned on
        // alongside it.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // With zoom support off, the built-in controls enabled below do not allow pinch zoom, and
        // setDisplayZoomControls(false) also hides the on-screen buttons.
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存模式
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with the wide viewport, this makes pages without a viewport tag start zoomed
        // out to the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        settings.setDomStorageEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
    }

    public void registerJavascript(WebView webView, String url) {
        // Adopts an outside WebView in place of the bound one and sets it up as initViews does
        // before loading url. The origin checks still compare with this activity's launch extra.
        this.webview = webView;
        initWebView(webview, new TheWebViewClient(), webChromeClient);
        webview.addJavascriptInterface(this, "android");
        stringStringHashMap = new HashMap<>();
        LogUtils.i(url);
        webview.loadUrl(url, stringStringHashMap);
    }

    /**
     * webview client
     *
     * @param webView
     */
    private static void initWebViewClient(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        // Replaces any clients the WebView had: the chrome client drives the progress bar, and the
        // view client handles link routing and history.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }
}
