/*
 * Shows a non-cancelable, centred dialog that loads a fixed privacy page in a WebView, with cancel
 * and agree buttons. The buttons do not dismiss the dialog. They only report onClose or onSure to
 * the listener, which decides what happens next, so setOnDialogClickListener must be called before
 * the user can tap. The WebView is released after the base teardown.
 */
package com.ixnoro.widget.dialogfragment;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnoro.R;
import com.ixnoro.module.H5Activity;
import com.ixnoro.utils.DisplayUtils;

public class PrivacyDialogFragment extends BaseDialogFragment {
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.sure)
    TextView sure;
    private OnDialogClickListener onDialogClickListener;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Back press and outside taps cannot close the dialog; only the listener can act on it.
        setCancelable(false);
        H5Activity.initWebView(webview, new WebViewClient(), new WebChromeClient());
        webview.addJavascriptInterface(this, "android");
        webview.loadUrl("http://www.privacy-host.example/activity/privacy.html");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onClose();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onSure();
            }
        });
    }

    /**
     * Assigned by PrivacyDialogFragment_ViewBinding, even though it is declared below initView.
     */
    @BindView(R.id.webView)
    WebView webview;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_privacy;
    }

    @Override
    public int getWidth() {
        // About 80% of the real display width, truncated to an int.
        return (int) (DisplayUtils.realWidth() * 0.8f);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        H5Activity.releaseWebView(webview);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onClose();

        void onSure();
    }
}
