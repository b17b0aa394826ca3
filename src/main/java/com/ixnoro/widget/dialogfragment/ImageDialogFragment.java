/*
 * Shows a dialog whose content is either a web page or a picture, chosen by whether the configured
 * address contains ".html", and sizes that content to a fixed 286:500 width-to-height ratio after
 * its first layout. In web mode, page scripts can call postMessage through the "android" bridge.
 * Each message is parsed, moved to the main thread and dispatched on its function number: it may
 * send user profile data back, show Wi-Fi or membership prompts, open screens or close the dialog.
 * Taps on the picture or click area, and on the close button, go to the data's click listener.
 * setDialogData must be called before the view is built, and the WebView is released on destroy.
 */
package com.ixnoro.widget.dialogfragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.ixnoro.R;
import com.ixnoro.api.model.jsmodel.PageLoadSucc;
import com.ixnoro.event.ShowNewUserGuideEvent;
import com.ixnoro.module.ApparatusGuideActivity;
import com.ixnoro.module.CardInfoActivity;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.MachineAppointmentActivity;
import com.ixnoro.utils.DisplayUtils;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.TempData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ImageDialogFragment extends BaseDialogFragment {
    /**
     * Set through setDialogData. Every use casts it to ImageDialogData, so callers must pass that
     * subtype. When it is null the layout is left untouched and any tap just dismisses.
     */
    private DialogData mDialogData;

    /**
     * Returns this so it can be chained. It only has an effect if called before initView runs.
     */
    public ImageDialogFragment setDialogData(DialogData dialogData) {
        mDialogData = dialogData;

        return this;
    }

    /**
     * initView makes exactly one of ivContent and webview visible and sets the other to GONE.
     */
    @BindView(R.id.iv_imagedialog_content)
    ImageView ivContent;
    @BindView(R.id.webView_imagedialog_content)
    WebView webview;

    @Override
    protected void initView(View view) {
        super.initView(view);

        if (mDialogData != null) {
            // The data decides whether back press and outside taps close the dialog.
            setCancelable(mDialogData.isCancelable());

            // Any address containing ".html" anywhere, for instance "page.html?id=3", is loaded in
            // the WebView. Everything else is treated as an image address.
            if (((ImageDialogData) mDialogData).getImageUrl().contains(".html")) {
                webview.setVisibility(View.VISIBLE);
                ivContent.setVisibility(View.GONE);

                H5Activity.initWebView(webview, new WebViewClient(), new WebChromeClient());
                // Exposes this fragment to page scripts under the name "android". Only its
                // @JavascriptInterface method, postMessage, is callable from the page.
                webview.addJavascriptInterface(this, "android");
                webview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first because setLayoutParams below triggers
                        // another layout pass, which would otherwise call it again.
                        webview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = webview.getWidth();
                        ViewGroup.LayoutParams layoutParams = webview.getLayoutParams();
                        // Height is the width scaled by 500/286 in integer math: a width of 286
                        // gives 500, and a width of 300 gives 150000/286 = 524.
                        layoutParams.height = width * 500 / 286;
                        layoutParams.width = width;
                        webview.setLayoutParams(layoutParams);
                    }
                });
                // Loading starts now, before the resize listener has fired; the resize takes
                // effect on the first layout.
                webview.loadUrl(((ImageDialogData) mDialogData).getImageUrl());
            } else {
                webview.setVisibility(View.GONE);
                ivContent.setVisibility(View.VISIBLE);

                // The image is handed to ImageLoader, and the same one-shot resize as in the web
                // branch follows.
                ImageLoader.load(ivContent, ((ImageDialogData) mDialogData).getImageUrl());
                ivContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ivContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = ivContent.getWidth();
                        ViewGroup.LayoutParams layoutParams = ivContent.getLayoutParams();
                        layoutParams.height = width * 500 / 286;
                        layoutParams.width = width;
                        ivContent.setLayoutParams(layoutParams);
                    }
                });
            }
        }
    }

    // Called from the page's JS bridge; dispatches on the function number on the main thread.
    @JavascriptInterface
    public void postMessage(String notifyData) {
        // If GsonUtil yields null, the message is ignored.
        PageLoadSucc obj = GsonUtil.fromJson(notifyData, PageLoadSucc.class);
        if (obj == null) return;
        // Bridge calls arrive on a WebView background thread. observeOn moves the switch to the
        // main thread, where the WebView and dialog calls below must run.
        Observable.just(obj)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task -> {
                            // Function numbers not listed here are ignored.
                            switch (obj.getFuncNO()) {
                                case "50020":
                                    // Profile data is sent only while the page shown has the same
                                    // scheme, host and port as the configured address, so a page
                                    // reached by navigating elsewhere gets nothing.
                                    if (!isSameOrigin(webview.getUrl())) {
                                        break;
                                    }
                                    String id = SPUtils.getUserId();
                                    String phone = SPUtils.getPhone();
                                    String avatar = SPUtils.getAvatar();
                                    String nickName = SPUtils.getNickName();
                                    // sex falls back to "1" when nothing is stored.
                                    String sex = SPUtils.get("sex", "1");
                                    int isStoreVip = SPUtils.getRole();

                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("userId", id);
                                    jsonObject.addProperty("phone", phone);
                                    jsonObject.addProperty("avatar", avatar);
                                    jsonObject.addProperty("nickName", nickName);
                                    jsonObject.addProperty("sex", sex);
                                    // role is sent as a string; for example, 2 becomes "2".
                                    jsonObject.addProperty("role", isStoreVip + "");

                                    String s = jsonObject.toString();
                                    // The JSON text is spliced in directly as the call argument,
                                    // so the page's setUserId receives an object rather than a
                                    // quoted string.
                                    webview.loadUrl("javascript:setUserId(" + s + ")");
                                    break;

                                case "50015":
                                    // Only shop VIP users see the Wi-Fi details; everyone else is
                                    // offered membership instead.
                                    if (SPUtils.isShopVip()) {
                                        String ssid = obj.getObject().getWifiName();
                                        String pass = obj.getObject().getWifiPassword();
                                        // A missing name or password is replaced with a
                                        // placeholder. The positive button opens the system Wi-Fi
                                        // settings screen; it does not connect by itself.
                                        showAlertDialog(new DialogData().setTitle("连接wifi")
                                                .setMessage(String.format("wifi名称：%s\r\nwifi密码：%s", ssid == null ? "暂无" : ssid, pass == null ? "暂无" : pass))
                                                .setTag("connect_wifi")
                                                .setPositiveButtonText("去连接")
                                                .setNegativeButtonText("等会儿再说")
                                                .setOnPositiveButtonClickListener(view -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)))
                                        );
                                    } else {
                                        showOpenShopVipDialog();
                                    }

                                    break;

                                case "50016":
                                    startActivity(new Intent(mContext, ApparatusGuideActivity.class));
                                    break;

                                case "50017":
                                    startActivity(new Intent(mContext, MachineAppointmentActivity.class));
                                    break;

                                case "50013":
                                    // Closing through 50013 skips the listener callback and the
                                    // guide event that the close button triggers.
                                    dismiss();
                                    break;
                            }
                        }
                );
    }

    /**
     * Compares the current URL with the configured address. A null URL, null data, or a missing
     * scheme or host counts as a different origin.
     */
    private boolean isSameOrigin(String url) {
        if (url == null || mDialogData == null) return false;
        Uri current = Uri.parse(url);
        Uri expected = Uri.parse(((ImageDialogData) mDialogData).getImageUrl());
        return current.getScheme() != null && current.getScheme().equals(expected.getScheme())
                && current.getHost() != null && current.getHost().equals(expected.getHost())
                && current.getPort() == expected.getPort();
    }

    /**
     * Offers membership; its positive button opens CardInfoActivity. No tag is set, so the dialog
     * is shown under DialogData's default tag.
     */
    private void showOpenShopVipDialog() {
        DialogData dialogData = new DialogData();
        dialogData
                .setMessage("只有门店会员才可以连接哦，喵~")
                .setPositiveButtonText("去开通会员")
                .setNegativeButtonText("我知道了")
                .setOnPositiveButtonClickListener(view -> {
                    CardInfoActivity.launch(mContext);
                });
        showAlertDialog(dialogData);
    }


    private void showMapNavigationDialog(PageLoadSucc succ) {
        com.ixnoro.api.model.LatLng fromLoc = new com.ixnoro.api.model.LatLng(Double.valueOf(TempData.getLatitude()), Double.valueOf(TempData.getLongitude()));

        com.ixnoro.api.model.LatLng toLoc = new com.ixnoro.api.model.LatLng(Double.valueOf(succ.getObject().getLatitude()), Double.valueOf(succ.getObject().getLongitude()));

        MapNavigationDialogFragment dlg = new MapNavigationDialogFragment(fromLoc, "", toLoc, succ.getObject().getShopName());
        dlg.show(mActivity);
    }

    /**
     * Shows a separate AlertDialogFragment on the host activity, under the data's tag. Null data
     * is ignored.
     */
    protected void showAlertDialog(DialogData dialogData) {
        if (dialogData == null) return;

        AlertDialogFragment dlg = new AlertDialogFragment();
        dlg.setDialogData(dialogData);
        dlg.show(mActivity, dialogData.getTag());
    }


    @Override
    public int getWidth() {
        // About 70% of the real display width, truncated to an int.
        return (int) (DisplayUtils.realWidth() * 0.7f);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_image;
    }

    @OnClick({R.id.iv_imagedialog_close, R.id.iv_imagedialog_content, R.id.view_imagedialog_clickarea})
    public void onViewClicked(View view) {
        // Without data there is no listener to call, so any tap just closes the dialog.
        if (mDialogData == null) {
            dismiss();
            return;
        }

        switch (view.getId()) {
            // Taps on the picture or the click area report onSure but leave the dialog open;
            // closing is left to the listener.
            case R.id.view_imagedialog_clickarea:
            case R.id.iv_imagedialog_content:
                if (((ImageDialogData) mDialogData).getOnDialogClickListener() != null) {
                    ((ImageDialogData) mDialogData).getOnDialogClickListener().onSure(view, mDialogData);
                }
                break;
            // The close button reports onClose, then dismisses, then posts a ShowNewUserGuideEvent
            // with canShow set, in that order.
            case R.id.iv_imagedialog_close:
                if (((ImageDialogData) mDialogData).getOnDialogClickListener() != null) {
                    ((ImageDialogData) mDialogData).getOnDialogClickListener().onClose(view, mDialogData);
                }
                dismiss();
                ShowNewUserGuideEvent showNewUserGuideEvent=new ShowNewUserGuideEvent();
                showNewUserGuideEvent.setCanShow(true);
                showNewUserGuideEvent.post();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is released even in image mode, because it is always bound.
        H5Activity.releaseWebView(webview);
    }
}
