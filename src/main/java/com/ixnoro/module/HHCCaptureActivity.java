/*
 * Runs a full-screen QR scanner. When the camera permission is held, the ZXingView starts the
 * camera and scanning each time the screen becomes visible. A decoded text goes back to the caller
 * as an activity result under BUNDLE_KEY and is also posted as a ScanEvent before the screen
 * closes. Without the permission, a dialog is shown first, and the system request only runs from
 * that dialog's back block. A horizontal list below the scanner is filled once from the server
 * with the current user's scan records.
 */
package com.ixnoro.module;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.ixnoro.R;
import com.ixnoro.adapter.HHCScanRecordAdapter;
import com.ixnoro.adapter.HHCScanRewardAdapter;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.server.IMineApi;
import com.ixnoro.base.IBasePresenter;
import com.ixnoro.entity.HHCScanRecordModel;
import com.ixnoro.event.ScanEvent;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.utils.PermissionHelper;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.utils.picselector.SpacesItemDecoration;
import com.ixnoro.widget.dialogfragment.PermissionDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 *
 * @description 扫一扫类
 */

public class HHCCaptureActivity extends BaseActivity<IBasePresenter> implements QRCodeView.Delegate {
    public final static int REQUEST_CODE = 665;
    /**
     * Result code passed to setResult after a successful scan; it replaces RESULT_OK, so a caller
     * must compare against this value.
     */
    public final static int RESULT_CODE = 666;
    public final static String BUNDLE_KEY = "scan_key";
    @BindView(R.id.zxingview_new)
    ZXingView mZBarView;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.ll_title)
    View llTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_scan_record)
    RecyclerView recyclerView;

    private CheckBox torchCheckBox;
    private HHCScanRecordAdapter recordAdapter = new HHCScanRecordAdapter();
    private HHCScanRewardAdapter rewardAdapter = new HHCScanRewardAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scanner view must already be bound when super.onCreate returns, since it is used
        // right after. The delegate receives scan successes and camera errors in the methods at
        // the end of the class.
        mZBarView.setDelegate(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (PermissionHelper.with(this).checkPermission(Manifest.permission.CAMERA)) {
            mZBarView.startCamera();
            mZBarView.startSpotAndShowRect();
        }else {
            PermissionDialogFragment fragment = new PermissionDialogFragment(1);
            // The system permission request is deferred to this callback, so it only happens once
            // the user leaves the explanatory dialog; returning null satisfies the Function0<Unit>
            // signature.
            fragment.setBackBlock(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    PermissionHelper.with(HHCCaptureActivity.this)
                            .setRationaleMessage("此功能需要摄像头权限才可以正常使用")
                            .setOnPermissionListener(new PermissionHelper.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    mZBarView.startCamera();
                                    mZBarView.startSpotAndShowRect();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    mZBarView.showScanRect();
                                    mZBarView.stopCamera();
                                    mZBarView.stopSpotAndHiddenRect();
                                }
                            }).requestPermission(Manifest.permission.CAMERA);
                    return null;
                }
            });
            fragment.show(HHCCaptureActivity.this,"PermissionDialogFragment");
        }
    }


    @Override
    protected void onStop() {
        // stopCamera is wrapped so an exception from the scanner cannot keep super.onStop from
        // running, which the platform requires.
        try{
            mZBarView.stopCamera();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.hhc_activity_capture;
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews() {
        StatusBarUtil.setDarkMode(HHCCaptureActivity.this);
        llTitle.setBackgroundColor(Color.TRANSPARENT);
        titleTv.setText("扫一扫");
        ivBack.setOnClickListener(v -> finish());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(15));
        recyclerView.setAdapter(recordAdapter);

        requestScanRecordList();
    }
    /**
     * Fetches the scan records for the id from SPUtils on an IO thread and hands the list to the
     * adapter on the main thread. A failed request is ignored and leaves the list as it was.
     */
    private void requestScanRecordList() {
        RetrofitService.getAPIService(IMineApi.class)
                .scanRecordByUser(SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<HHCScanRecordModel>>>() {
                    @Override
                    public void accept(DataResponse<List<HHCScanRecordModel>> listDataResponse) {
                        recordAdapter.setList(listDataResponse.getData());
                    }
                },e -> {

                });
    }


    @Override
    protected void updateViews(boolean isRefresh) {

    }
    @Override
    protected void onDestroy() {
        // The field is only assigned by view binding, so it is checked before use.
        if(mZBarView != null){
            mZBarView.onDestroy();
        }
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback on a successful scan.
        vibrator.vibrate(200);
    }
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The result intent is set before finish so the caller receives it, and the ScanEvent
        // carries the same text to event subscribers.
        vibrate();
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY,result);
        setResult(RESULT_CODE,intent);
        new ScanEvent(result).post();
        finish();
    }
    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only a toast is shown; the screen stays open.
        ToastUtils.showToast(getResources().getString(R.string.scan_qr_code_error));
    }
}
