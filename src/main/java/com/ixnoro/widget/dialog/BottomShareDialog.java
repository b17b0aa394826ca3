/*
 * A full-width bottom dialog that sends a ShareContent through WeixinShareManager, with two share
 * buttons and a return text. The share manager is built in onCreate, after the layout is set and
 * before ButterKnife binds the click handler, so clicks reach it only once the dialog has been
 * created. Content comes from the two-argument constructor. With the one-argument constructor it
 * stays null, and both share buttons only show a toast.
 */
package com.ixnoro.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.framwork.utils.ToastUtils;
import com.ixnoro.R;
import com.ixnoro.utils.WeixinShareManager;
import com.ixnoro.utils.WeixinUtil;

public class BottomShareDialog extends Dialog {
    private Context mContext;
    private Activity activity;
    private Fragment fragment;


    @BindView(R.id.return_text)
    TextView returnText;
    @BindView(R.id.camera_layout)
    LinearLayout cameraLayout;
    private WeixinShareManager.ShareContent shareContent;
    private WeixinShareManager weixinShareManager;

    public BottomShareDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;
        init();
    }

    public BottomShareDialog(@NonNull Context context, WeixinShareManager.ShareContent shareContent) {
        super(context, R.style.DialogStyle);
        mContext = context;
        this.shareContent = shareContent;
        init();
    }

    private void init() {
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_bottom);
        // Built before binding so the manager exists before any click can reach onViewClicked.
        weixinShareManager = new WeixinShareManager(mContext);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.wx_tv, R.id.return_text, R.id.wx_fre_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.return_text:
                dismiss();
                break;
            case R.id.wx_fre_tv:
                // The checks run in order. Missing content shows a toast and returns with the
                // dialog open. A false result from WeixinUtil.isWeixinAvilible shows a different
                // toast and also leaves the dialog open. Otherwise the content is shared and the
                // dialog is then dismissed.
                if (shareContent == null) {
                    ToastUtils.showToast("分享内容为空");
                    return;
                }
                if (WeixinUtil.isWeixinAvilible(getContext())) {
                    // wx_fre_tv passes 1 as the second argument to shareByWeixin while wx_tv
                    // passes 0; that number is the only difference between the two branches.
                    weixinShareManager.shareByWeixin(shareContent, 1);
                    dismiss();
                } else {
                    ToastUtils.showToast("请先安装微信App");
                }

                break;
            case R.id.wx_tv:
                if (shareContent == null) {
                    ToastUtils.showToast("分享内容为空");
                    return;
                }
                if (WeixinUtil.isWeixinAvilible(getContext())) {
                    weixinShareManager.shareByWeixin(shareContent, 0);

                    dismiss();

                } else {
                    ToastUtils.showToast("请先安装微信App");
                }
                break;
            default:
                break;
        }
    }
}
