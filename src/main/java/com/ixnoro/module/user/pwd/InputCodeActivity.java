/*
 * Second step of the password-reset flow. It shows the masked phone number it was given and asks
 * the presenter for an SMS code when the screen opens and when the user taps repeat. It then
 * checks the digits the user entered against the code in the returned SMSInfoRes before opening
 * ResetPwdActivity with the phone and code. getCodeSuccess stores the response in smsInfoRes and
 * starts a countdown that keeps the repeat view disabled until the countdown completes;
 * cancelTimer and onDestroy dispose that subscription. The fields code, phone and smsInfoRes link
 * the input listener, the click handler, the presenter callbacks and the intent extras.
 */
package com.ixnoro.module.user.pwd;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.framwork.utils.ToastUtils;
import com.framwork.utils.helper.RxHelper;
import com.ixnoro.R;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.injector.components.user.DaggerInputCodeComponent;
import com.ixnoro.injector.modules.user.InputCodeModule;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.view.user.IInputCodeView;
import com.ixnoro.presenter.user.IInputCodePresenter;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.RegexpUtil;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.widget.VerifyEditText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 输入验证码界面
 */
public class InputCodeActivity extends BaseActivity<IInputCodePresenter> implements IInputCodeView {


    private final String TAG = InputCodeActivity.class.getSimpleName();

    @BindView(R.id.input_phone_tv)
    TextView phoneTv;
    @BindView(R.id.input_code_repeat_tv)
    TextView repeatTv;
    @BindView(R.id.input_time_tv)
    TextView timeTv;

    @BindView(R.id.code_vet)
    VerifyEditText codeVet;

    /**
     * Holds the last non-null response from getCodeSuccess. It stays null until a request
     * succeeds, and while it is null every tap on next is rejected.
     */
    private SMSInfoRes smsInfoRes;

    /**
     * Filled only by the VerifyEditText completion callback set in initViews. Until that callback
     * runs, it stays empty and the next button shows the input hint.
     */
    private String code = "";
    private String phone = "";

    @OnClick({R.id.input_code_back, R.id.input_code_repeat_tv, R.id.input_code_next_btn})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.input_code_back:
                finish();
                break;
            case R.id.input_code_repeat_tv:
                // repeatTv is disabled while a countdown runs, so this branch is reached only
                // before the first countdown starts or after one completes. Cancelling first keeps
                // at most one countdown subscription alive when the new response starts another.
                cancelTimer();
                mPresenter.getSmsInfo(phone);
                break;
            case R.id.input_code_next_btn:
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(R.string.login_input_code_hint);
                    return;
                }
                // Codes shorter than four characters are rejected before any comparison. For
                // example, "123" shows the error hint without reading smsInfoRes.
                if (code.length() < 4) {
                    ToastUtils.showToast(R.string.input_code_error_hint);
                    return;
                }
                // The entered code must equal the string form of the value from the last SMS
                // response. For example, a response value of 4821 accepts only "4821".
                if (smsInfoRes == null || !(smsInfoRes.getSms() + "").equals(code)) {
                    ToastUtils.showToast(R.string.input_code_error_hint);
                    return;
                }

                Intent intent = new Intent(this, ResetPwdActivity.class);
                // ResetPwdActivity reads these two extras under EXTRA_CODE and the literal
                // "phone", so the keys on both sides must stay the same.
                intent.putExtra(EXTRA_CODE, code);
                intent.putExtra("phone", phone);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_right_entry, R.anim.hold);
                break;
            default:
                break;
        }
    }

    /**
     * Intent key shared with ResetPwdActivity for the verified SMS code.
     */
    public static final String EXTRA_CODE = "smsCode";

    @Override
    public void getCodeSuccess(SMSInfoRes smsInfoRes) {
        // A null response keeps any earlier smsInfoRes and starts no countdown.
        if (smsInfoRes == null) {
            ToastUtils.showToast(R.string.res_empty);
            return;
        }
        // Replacing the stored response means only the most recently received code passes the
        // next-button check.
        this.smsInfoRes = smsInfoRes;
        setTimeRep();
    }

    @Override
    public void getCodeFailure(String error) {
        ToastUtils.showToast(error);
    }

    /**
     * The registration-check callbacks belong to IInputCodeView but do nothing on this screen.
     */
    @Override
    public void checkRegSuccess() {

    }

    @Override
    public void checkRegFailure(String error) {

    }

    Disposable finishDisposable;

    /**
     * Subscription of the running countdown. It is set in onSubscribe and cleared by cancelTimer.
     */
    Disposable disposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops onNext and onComplete from touching views after the activity is
        // destroyed.
        cancelTimer();
        if (finishDisposable != null) {
            if (!finishDisposable.isDisposed()) {
                finishDisposable.dispose();
            }
            finishDisposable = null;
        }
    }

    /**
     * Disposes the subscription only if it is still live and then nulls the field, so calling this
     * with no countdown running does nothing.
     */
    private void cancelTimer() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }

    /**
     * Countdown length passed to RxHelper.countdown; each value the countdown emits is shown with
     * a 秒 suffix.
     */
    private final int TIME_OUT = 60;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_input_code;
    }

    @Override
    protected void initInjector() {
        // Builds the component from the app component and a module wrapping this view, then
        // injects mPresenter. This must happen before initViews, which calls mPresenter.
        DaggerInputCodeComponent.builder()
                .applicationComponent(getAppComponent())
                .inputCodeModule(new InputCodeModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setTransparentStatusAndNav(this);
        codeVet.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText editText, String result) {
                code = result;
            }
        });
        // Read from the "phone" extra that InputPhoneActivity puts under EXTRA_PHONE; it is null
        // if the extra is absent.
        phone = getIntent().getStringExtra("phone");
        String phoneStr = RegexpUtil.invisiblePhone(phone);
        String codeDecTitle = getString(R.string.input_phone_code_title);
        // When the masked number is empty no code is requested, so smsInfoRes stays null and the
        // next button can never pass.
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showToast(R.string.input_phone_error_hint);
        } else {
            phoneTv.setText(codeDecTitle + phoneStr);
            mPresenter.getSmsInfo(phone);
        }

    }

    /**
     * 60秒倒计时
     */
    private void setTimeRep() {
        // Cancelling first ensures two countdowns never update timeTv and repeatTv at the same
        // time.
        cancelTimer();
        RxHelper.countdown(TIME_OUT)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the handle so cancelTimer and onDestroy can stop the countdown.
                        // Disabling repeatTv here blocks a new request until onComplete.
                        disposable = d;
                        repeatTv.setEnabled(false);
                        LogAppUtil.d(TAG, "countdown, onSubscribe");
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Each emitted value is shown in parentheses; for example, 42 becomes
                        // "(42秒)".
                        String time = "(" + integer + "秒)";
                        timeTv.setText(time);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "throwable.e=" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Re-enables repeat requests and clears the countdown text once the timer
                        // ends.
                        repeatTv.setEnabled(true);
                        timeTv.setText("");
                        LogAppUtil.d(TAG, "countdown, onComplete");
                    }
                });
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

}
