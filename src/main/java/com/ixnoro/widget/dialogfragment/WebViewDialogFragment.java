/*
 * Shows a web page inside a dialog that by default fills the screen width and 80% of the real
 * screen height, anchored at the bottom. The page comes from the dialog data set through
 * setDialogData, which must happen before initView runs; without it the WebView stays empty. Page
 * scripts reach this fragment through the "android" object and call postMessage with JSON. That
 * handler parses the JSON and, on the main thread, picks by function number whether to close the
 * dialog, show Wi-Fi details or open another screen. The WebView is released in onDestroy.
 */
package com.ixnoro.widget.dialogfragment;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.ixnoro.R;
import com.ixnoro.api.model.LatLng;
import com.ixnoro.api.model.jsmodel.PageLoadSucc;
import com.ixnoro.module.ApparatusGuideActivity;
import com.ixnoro.module.CardInfoActivity;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.MachineAppointmentActivity;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.DisplayUtils;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.TempData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class WebViewDialogFragment extends BaseDialogFragment {

    /**
     * Size and gravity are fixed when the fragment is constructed and are returned by the
     * overridden getters below; a real height of 2000 px gives 1600. The setters can change them
     * before the dialog is shown.
     */
    private int mHeight = (int) (DisplayUtils.realHeight() * 0.8);
    private int mWidth = DisplayUtils.realWidth();
    private int mGravity = Gravity.BOTTOM;

    private DialogData mDialogData;

    @BindView(R.id.webview)
    WebView webview;

    public DialogData getDialogData() {
        return mDialogData;
    }

    /**
     * Stored as the base DialogData type, but initView casts it back to WebDialogData, so the
     * field must hold that subtype.
     */
    public WebViewDialogFragment setDialogData(WebDialogData webDialogData) {
        this.mDialogData = webDialogData;
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_webview;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if(mDialogData!=null){
            setCancelable(mDialogData.isCancelable()); //设置外部是否可点击取消
            H5Activity.initWebView(webview,new WebViewClient(),new WebChromeClient());
            // Registers this fragment as the page's "android" object, which is what makes
            // postMessage callable from JavaScript.
            webview.addJavascriptInterface(this, "android");
            // A non-empty URL takes priority over rich data; if both are empty, nothing is loaded.
            if(!TextUtils.isEmpty(((WebDialogData)mDialogData).getUrl())){
                webview.loadUrl(((WebDialogData)mDialogData).getUrl());
            }else if(!TextUtils.isEmpty(((WebDialogData)mDialogData).getRichData())){
                // Rich data is wrapped in the common web template and loaded as UTF-8 HTML with no
                // base URL.
                webview.loadDataWithBaseURL(null, CommonUtils.getWebTemplate(((WebDialogData)mDialogData).getRichData())
                        , "text/html", "utf-8", null);
            }
        }
    }

    /**
     * 与js进行交互
     *
     * @param jsonBean json字段串
     */
    @JavascriptInterface
    public void postMessage(final String jsonBean) {
        // JavascriptInterface methods run on a WebView background thread, so only parsing happens
        // here. Unparseable or null input is dropped.
        final PageLoadSucc bean = GsonUtil.fromJson(jsonBean, PageLoadSucc.class);
        if (bean == null) {
            return;
        }
        // Hands off to the main thread because dismiss, dialogs and startActivity all touch UI.
        // Function numbers not listed below do nothing.
        Observable.just(bean).observeOn(AndroidSchedulers.mainThread()).subscribe(pageLoadSucc -> {
            // 50013P: 点击空白处关闭h5页面
            // 50015P  获取wifi
            switch (bean.getFuncNO()) {
                case "50013":
                    dismiss();
                    break;
                case "50015":
                    // Members who are not shop VIPs get the upsell dialog instead of the Wi-Fi
                    // details.
                    if(!SPUtils.isShopVip()){
                        showOpenShopVipDialog();
                        return;
                    }

                    final String name = pageLoadSucc.getObject().getWifiName();
                    final String pass = pageLoadSucc.getObject().getWifiPassword();
                    // A null name or password is shown as a placeholder string. The positive
                    // button only opens the system Wi-Fi settings, so the user still has to
                    // connect by hand.
                    showAlertDialog(new DialogData()
                            .setTitle("\u8fde\u63a5wifi")
                            .setMessage(String.format("wifi\u540d\u79f0\uff1a%s\r\nwifi\u5bc6\u7801\uff1a%s", name==null?"\u6682\u65e0":name, pass==null?"\u6682\u65e0":pass))
                            .setTag("connect_wifi")
                            .setPositiveButtonText("\u53bb\u8fde\u63a5")
                            .setNegativeButtonText("\u7b49\u4f1a\u513f\u518d\u8bf4")
                            .setOnPositiveButtonClickListener(view -> {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            })
                    );
                    break;
                case "50016":
                    startActivity(new Intent(mContext, ApparatusGuideActivity.class));
                    break;
                case "50017":
                    startActivity(new Intent(mContext, MachineAppointmentActivity.class));
                    break;
            }
        }, throwable -> {
            // Malformed messages from the page are ignored.
        });
    }

    private void showOpenShopVipDialog() {
        DialogData dialogData = new DialogData();
        // The positive button opens the card info screen, where membership can be opened.
        dialogData.setMessage("\u53ea\u6709\u95e8\u5e97\u4f1a\u5458\u624d\u53ef\u4ee5\u8fde\u63a5\u54e6\uff0c\u55b5~")
                .setPositiveButtonText("\u53bb\u5f00\u901a\u4f1a\u5458")
                .setNegativeButtonText("\u6211\u77e5\u9053\u4e86")
                .setOnPositiveButtonClickListener(v -> {
                    CardInfoActivity.launch(mContext);
                });
        showAlertDialog(dialogData);
    }

    private void showMapNavigationDialog(PageLoadSucc message) {
        LatLng loc1 = new LatLng(Double.valueOf(TempData.getLatitude()), Double.valueOf(TempData.getLongitude()));
        LatLng loc2 = new LatLng(Double.valueOf(message.getObject().getLatitude()), Double.valueOf(message.getObject().getLongitude()));
        MapNavigationDialogFragment mapNavigationDialogFragment = new MapNavigationDialogFragment(loc1, "", loc2, message.getObject().getShopName());
        mapNavigationDialogFragment.show(mActivity);
    }

    /**
     * Null data is ignored. The dialog's tag doubles as the fragment tag, e.g. "connect_wifi".
     */
    protected void showAlertDialog(DialogData dialogData) {
        if (dialogData == null) {
            return;
        }

        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setDialogData(dialogData);
        dialogFragment.show(mActivity, dialogData.getTag());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 重写getHeight、getWidth、getGravity方法设置窗口显示位置、长宽等参数
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    protected int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    protected int getGravity() {
        return mGravity;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the superclass has torn down the fragment.
        H5Activity.releaseWebView(webview);
    }

}
