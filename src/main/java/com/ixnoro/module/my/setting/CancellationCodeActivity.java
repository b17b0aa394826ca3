/*
 * Runs the SMS-code step of account cancellation. On start it reads the stored phone number and
 * user id, shows a masked phone and asks the presenter for a code. Each successful send starts a
 * countdown from RxHelper.countdown(60) on the resend label. The code field reports the entered
 * digits into code, and the next button checks code, userId and phone before calling the
 * presenter's cancellation. On success the stored login flags are removed, a LoginOutEvent is
 * posted and the login screen opens.
 */
package com.ixnoro.module.my.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.framwork.rxbus.RxBus;
import com.framwork.utils.ToastUtils;
import com.framwork.utils.helper.RxHelper;
import com.ixnoro.R;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.injector.components.my.DaggerCancellationCodeComponent;
import com.ixnoro.injector.modules.my.CancellationCodeModule;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.module.view.my.ICancellationCodeView;
import com.ixnoro.presenter.my.ICancellationCodePresenter;
import com.ixnoro.rxbus.event.LoginOutEvent;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.RegexpUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.widget.VerifyEditText1;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * describe 验证码
 */
public class CancellationCodeActivity extends BaseActivity<ICancellationCodePresenter> implements ICancellationCodeView {

    private final String TAG = CancellationCodeActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.input_phone_tv)
    TextView phoneTv;
    @BindView(R.id.input_time_tv)
    TextView timeTv;
    @BindView(R.id.code)
    VerifyEditText1 codeVet;


    /**
     * Stays empty until the code field reports complete input. The next button rejects it while it
     * is empty or shorter than 4 characters.
     */
    private String code = "";
    private String phone = "";
    /**
     * Read from the SPUtils key user_id in initViews. While it is empty, the next button refuses
     * to submit.
     */
    private String userId = "";
    /**
     * The current countdown subscription, or null when no countdown runs. cancelTimer disposes and
     * clears it.
     */
    Disposable disposable;
    /**
     * Disposed and cleared in onDestroy if it has been set.
     */
    Disposable finishDisposable;
    public static final String EXTRA_CODE = "smsCode";

    private SMSInfoRes smsInfoRes;
    @OnClick({R.id.input_time_tv, R.id.input_code_next_btn})
    public void onClickEvent(View v) {
        switch (v.getId()) {
            // Resend stops the running countdown first, so two subscriptions never update timeTv
            // together. A new countdown starts only when getCodeSuccess arrives.
            case R.id.input_time_tv:
                cancelTimer();
                mPresenter.getSmsInfo(phone);
                break;
            case R.id.input_code_next_btn:

                // Checks run in order and stop at the first failure: empty code, code under 4
                // characters, missing userId, then missing phone. For example, code "123" shows
                // input_code_error_hint and nothing is sent.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(R.string.login_input_code_hint);
                    return;
                } else if (code.length() < 4) {
                    ToastUtils.showToast(R.string.input_code_error_hint);
                    return;
                }

                if(TextUtils.isEmpty(userId)){
                    ToastUtils.showToast("userId为空");
                    return;
                }

                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showToast("手机号码为空");
                    return;
                }

                mPresenter.cancellation(phone,code,userId);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both subscriptions stops callbacks that would touch timeTv after the activity
        // is destroyed.
        cancelTimer();
        if (finishDisposable != null) {
            if (!finishDisposable.isDisposed()) {
                finishDisposable.dispose();
            }
            finishDisposable = null;
        }
    }
    /**
     * Can be called any number of times. With no timer it does nothing; otherwise it disposes the
     * subscription and nulls the field so the next countdown starts fresh.
     */
    private void cancelTimer() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_cancellation_code;
    }

    @Override
    protected void initInjector() {
        // Fills mPresenter, which every presenter call in this class relies on.
        DaggerCancellationCodeComponent.builder().applicationComponent(getAppComponent()).cancellationCodeModule(new CancellationCodeModule(this)).build().inject(this);
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        initToolBar(toolbar, true, "");

        titleTv.setText("验证身份");
        rightTv.setVisibility(View.GONE);

        // Defaults to empty when the key is absent, which later blocks submit.
        userId = SPUtils.get("user_id", "");

        codeVet.setInputCompleteListener(new VerifyEditText1.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText1 et, String str) {
                code = str;
            }
        });

        phone = SPUtils.get("identifier", "");
        // masked number is only for display; the raw number is sent to the server
        String invisiblePhone = RegexpUtil.invisiblePhone(phone);
        String codeTitle = getString(R.string.input_phone_code_title);
        // An empty masked result is treated as no phone, so no code is requested at start.
        if (TextUtils.isEmpty(invisiblePhone)) {
            ToastUtils.showToast(R.string.input_phone_error_hint);
        } else {
            phoneTv.setText(codeTitle + invisiblePhone);
            mPresenter.getSmsInfo(phone);
        }
    }


    @Override
    protected void updateViews(boolean isFromNet) {

    }

    private void setTimeRep(){
        // Disposes any earlier countdown so only one subscription drives timeTv.
        cancelTimer();
        RxHelper.countdown(60)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Saved before any value arrives so cancelTimer can stop this countdown.
                        // The label is disabled to block resend while the countdown runs.
                        disposable = d;
                        timeTv.setEnabled(false);
                        LogAppUtil.d(TAG,"countdown, onSubscribe");
                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        // For example, a value of 42 shows "(42秒)".
                        String time = "(" + integer + "秒)";
                        timeTv.setText(time);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        Log.e(TAG,"throwable.e="+throwable.getMessage());
                        timeTv.setText("重新发送");
                        timeTv.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        timeTv.setEnabled(true);
                        timeTv.setText("重新发送");
                        LogAppUtil.d(TAG,"countdown, onComplete");
                    }
                });
    }

    @Override
    public void checkRegSuccess() {

    }

    @Override
    public void checkRegFailure(String msg) {

    }

    @Override
    public void getCodeSuccess(SMSInfoRes smsInfoRes) {
        // A null response shows res_empty and starts no countdown.
        if(smsInfoRes==null){
            ToastUtils.showToast(R.string.res_empty);
        }else {
            this.smsInfoRes=smsInfoRes;
            setTimeRep();
        }
    }

    @Override
    public void getCodeFailure(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void cancellationSuc() {
        ToastUtils.showToast("注销成功");
        // Clears the saved password and login flag before posting LoginOutEvent, so subscribers
        // see a logged-out store. It then opens the login screen and closes this one.
        SPUtils.remove("pwd");
        SPUtils.remove("is_login");
        RxBus.getDefault().post(new LoginOutEvent());
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void cancellationFail(String msg) {
        ToastUtils.showToast(msg);
    }
}
