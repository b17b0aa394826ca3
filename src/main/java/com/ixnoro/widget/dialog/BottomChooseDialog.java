/*
 * A full-width bottom dialog that hands a route between a start point and a destination to one of
 * three external map apps through MapUtil, or closes on the return text. Coordinates and place
 * names come from the five-argument constructor or the setters. They must be in place before a map
 * button is clicked, since the click handler reads them at that moment. Window layout is set in
 * the constructor; views and the click handler are bound by ButterKnife in onCreate.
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
import com.ixnoro.api.model.LatLng;
import com.ixnoro.utils.MapUtil;

public class BottomChooseDialog extends Dialog {
    private Context mContext;
    private Activity activity;
    private Fragment fragment;
    private boolean isShow = false;
    @BindView(R.id.return_text)
    TextView returnText;
    @BindView(R.id.camera_layout)
    LinearLayout cameraLayout;
    /**
     * Start coordinates, declared with the imported LatLng, which is the same
     * com.ixnoro.api.model.LatLng type that dLatLng spells out in full.
     */
    private LatLng sLatLng;

    private com.ixnoro.api.model.LatLng dLatLng;
    /**
     * Start and destination names are passed to MapUtil as they are; nothing here checks them for
     * null.
     */
    private String sName;
    private String dName;

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public void setsLatLng(com.ixnoro.api.model.LatLng sLatLng) {
        this.sLatLng = sLatLng;
    }

    public void setdLatLng(com.ixnoro.api.model.LatLng dLatLng) {
        this.dLatLng = dLatLng;
    }

    public BottomChooseDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;
        init();
    }

    /**
     * Fills all four route fields at once; the one-argument constructor leaves them null until the
     * setters are called.
     */
    public BottomChooseDialog(@NonNull Context context, com.ixnoro.api.model.LatLng sLatLng, String sName, com.ixnoro.api.model.LatLng dLatLng, String dName) {
        super(context, R.style.DialogStyle);
        mContext = context;
        this.sLatLng = sLatLng;
        this.dLatLng = dLatLng;
        this.sName = sName;
        this.dName = dName;
        init();
    }

    /**
     * Zero decor padding, MATCH_PARENT width and bottom gravity pin the dialog along the bottom
     * edge of the screen; this runs before onCreate.
     */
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
        setContentView(R.layout.dialog_choose_bottom);
        // Binds returnText, cameraLayout and the four clickable views, so it needs the layout set
        // on the line above.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.gd_tv, R.id.bd_tv, R.id.return_text, R.id.tencent_tv})
    public void onViewClicked(View view) {
        // Each map branch checks in the same order. If the app is not installed, it shows a toast
        // and returns with the dialog still open. If both coordinates are set, it dismisses and
        // then launches navigation with the latitude and longitude of each LatLng. Otherwise it
        // shows a toast and stays open. For example, with dLatLng never set, a tap on an installed
        // app's button leaves the dialog showing.
        switch (view.getId()) {
            case R.id.bd_tv:
                if (!MapUtil.isBaiduMapInstalled()) {
                    ToastUtils.showToast("请先安装百度地图");
                    return;
                }
                if (sLatLng != null && dLatLng != null) {
                    dismiss();
                    MapUtil.openBaiDuNavi(mContext, sLatLng.getLatitude(), sLatLng.getLongitude(), sName,
                            dLatLng.getLatitude(), dLatLng.getLongitude(), dName);
                } else {
                    ToastUtils.showToast("经纬度为空");
                }
                break;
            case R.id.gd_tv:
                if (!MapUtil.isGdMapInstalled()) {
                    ToastUtils.showToast("请先安装高德地图");
                    return;
                }
                if (sLatLng != null && dLatLng != null) {
                    dismiss();
                    MapUtil.openGaoDeNavi(mContext, sLatLng.getLatitude(), sLatLng.getLongitude(), sName,
                            dLatLng.getLatitude(), dLatLng.getLongitude(), dName);
                } else {
                    ToastUtils.showToast("经纬度为空");
                    return;
                }

                break;
            case R.id.tencent_tv:
                if (!MapUtil.isTencentMapInstalled()) {
                    ToastUtils.showToast("请先安装腾讯地图");
                    return;
                }
                if (sLatLng != null && dLatLng != null) {
                    dismiss();
                    MapUtil.openTencentMap(mContext, sLatLng.getLatitude(), sLatLng.getLongitude(), sName,
                            dLatLng.getLatitude(), dLatLng.getLongitude(), dName);
                } else {
                    ToastUtils.showToast("经纬度为空");
                    return;
                }
                break;
            // The return text only closes the dialog.
            case R.id.return_text:
                dismiss();
                break;
            default:
                break;
        }
    }
}
