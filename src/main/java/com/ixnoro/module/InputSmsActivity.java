/*
 * Collects the SMS code that the previous screen had sent and acts on it according to the "type"
 * extra. Type 1 posts a login form, stores the returned data, refreshes the stored user info, then
 * clears the task into MainActivity. Every other type first verifies the code with checkSmsInfo
 * and then opens the password reset screen or changes or binds the phone. A 60-second countdown
 * keeps resend disabled; it starts on entry, restarts after each successful resend through the
 * presenter, and is disposed in onDestroy. Direct API calls run on the io scheduler, come back on
 * the main thread, and are bound to the activity lifecycle.
 */
package com.ixnoro.module;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.framwork.utils.helper.RxHelper;
import com.ixnoro.R;
import com.ixnoro.RunApplication;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.NetCode;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.exception.ErrorHandle;
import com.ixnoro.api.model.MergeAccount;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.view.user.IInputCodeView;
import com.ixnoro.presenter.impl.user.InputCodePresenter;
import com.ixnoro.presenter.user.IInputCodePresenter;
import com.ixnoro.utils.RegexpUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.widget.dialogfragment.DialogData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.FormBody;

/**
 * 输入短信验证码页面
 * <p>The code was sent by the page before (LoginActivity, InputPhoneActivity, AccountSettingActivity);
 * "type" says what the code is for, with the same numbers as InputPhoneActivity:
 * 1 登录, 2 忘记密码, 3 修改手机号, 4 绑定手机, 6 修改密码.</p>
 */
public class InputSmsActivity extends BaseActivity<IInputCodePresenter> implements IInputCodeView {

    @BindView(R.id.tv_inputsms_title)
    TextView tvTitle;
    @BindView(R.id.tv_inputsms_phone)
    TextView tvPhone;
    @BindView(R.id.et_inputsms_code)
    EditText etCode;
    @BindView(R.id.tv_inputsms_resend)
    TextView tvResend;
    @BindView(R.id.btn_inputsms_next)
    Button btnNext;

    /**
     * Number of seconds passed to RxHelper.countdown; resend stays disabled until the countdown
     * emits a value at or below zero.
     */
    private static final int TIME_OUT = 60;

    /**
     * Read from the "type" extra and 0 when absent; any value other than 1 takes the checkCode
     * path when Next is pressed.
     */
    private int mOperationType;
    /**
     * Never null after initViews, so every request and the masked display always get a string.
     */
    private String phone = "";
    /**
     * Stays empty unless the extra is present; only a non-empty value is forwarded to MainActivity
     * in gotoMain.
     */
    private String minceType = "";
    /**
     * Holds the running countdown so that startTimer can replace it and onDestroy can stop it from
     * writing to tvResend.
     */
    private Disposable timerDisposable;
    private IUserApi userApi;

    @OnClick({R.id.iv_toolbar_back, R.id.tv_inputsms_resend, R.id.btn_inputsms_next})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_back:
                finish();
                break;
            case R.id.tv_inputsms_resend:
                // The presenter answers through getCodeSuccess or getCodeFailure, and both hide
                // this dialog; only success restarts the countdown.
                showLoadingDialog();
                mPresenter.getSmsInfo(phone);
                break;
            case R.id.btn_inputsms_next:
                // The trim can make this check stricter than the watcher: " 123" has four
                // characters and enables the button, but the trimmed "123" shows the error toast.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(R.string.login_input_code_hint);
                    return;
                }
                if (code.length() < 4) {
                    ToastUtils.showToast(R.string.input_code_error_hint);
                    return;
                }
                if (mOperationType == 1) {
                    loginBySms(code);
                } else {
                    checkCode(code);
                }
                break;
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_input_sms;
    }

    @Override
    protected boolean showSoftInput() {
        return true;
    }

    @Override
    protected void initInjector() {
        // The presenter is used only to resend the code; every other request goes straight through
        // userApi.
        mPresenter = new InputCodePresenter(this);
        userApi = RetrofitService.getAPIService(IUserApi.class);
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        phone = getIntent().getStringExtra("phone");
        if (phone == null) {
            phone = "";
        }
        mOperationType = getIntent().getIntExtra("type", 0);
        if (getIntent().hasExtra("minceType")) {
            minceType = getIntent().getStringExtra("minceType");
        }
        // There is no default branch, so types without a case keep the title from the layout.
        switch (mOperationType) {
            case 1:
                tvTitle.setText("登录 嘿哈猫");
                break;
            case 2:
                tvTitle.setText("忘记密码");
                break;
            case 3:
                tvTitle.setText("更改手机号");
                break;
            case 4:
                tvTitle.setText("绑定手机号");
                break;
            case 6:
                tvTitle.setText("修改密码");
                break;
        }
        tvPhone.setText(getString(R.string.input_phone_code_title) + RegexpUtil.invisiblePhone(phone));
        etCode.requestFocus();
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables Next from four characters, the same minimum that onClickEvent checks,
                // although this length counts spaces.
                btnNext.setEnabled(!TextUtils.isEmpty(s) && s.length() >= 4);
            }
        });
        // 进入页面时验证码已发送，开始倒计时
        startTimer();
    }

    @Override
    protected void updateViews(boolean isRefresh) {
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled here so that no later countdown tick updates views on a destroyed
        // activity.
        super.onDestroy();
        cancelTimer();
    }

    /**
     * 60秒后才能重新发送
     */
    private void startTimer() {
        // Cancelling first means a resend never leaves two countdowns writing to tvResend at once.
        cancelTimer();
        tvResend.setEnabled(false);
        // Each value above zero is shown as the seconds left; a value at zero or below, or an
        // error, re-enables resend so the button can't stay locked.
        timerDisposable = RxHelper.countdown(TIME_OUT).subscribe(second -> {
            if (second > 0) {
                tvResend.setText(second + "秒后重新发送");
            } else {
                tvResend.setEnabled(true);
                tvResend.setText("重新发送");
            }
        }, throwable -> {
            tvResend.setEnabled(true);
            tvResend.setText("重新发送");
        });
    }

    private void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // Cleared even when already disposed, so the next startTimer always begins from a null
        // reference.
        timerDisposable = null;
    }

    /**
     * 在后台发出请求，结果回到主线程交给 onResponse；请求出错时关掉加载框并提示
     */
    private <R> void request(Observable<R> call, Consumer<R> onResponse) {
        // The error path hides the loading dialog, but onResponse has to hide it itself on every
        // success branch it handles.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(onResponse, throwable -> {
                    hideLoadingDialog();
                    ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable).getMessage());
                });
    }

    // ---------------------------------------------------------------- IInputCodeView

    @Override
    public void getCodeSuccess(SMSInfoRes res) {
        hideLoadingDialog();
        // Each successful resend gives a fresh 60-second wait.
        startTimer();
    }

    @Override
    public void getCodeFailure(String msg) {
        hideLoadingDialog();
        ToastUtils.showToast(msg);
    }

    // ---------------------------------------------------------------- 验证码登录

    private void loginBySms(String code) {
        // The entries are collected in a map and then copied into the url-encoded FormBody that
        // login expects.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("loginType", "sms");
        params.put("userName", phone);
        params.put("smsCode", code);
        params.put("uuid", RunApplication.getUUID());
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        // The dialog stays open through loadUserInfo and is hidden only in gotoMain or in the
        // failure branches.
        showLoadingDialog("登录中...", false);
        request(userApi.login(builder.build()), response -> {
            if (response == null) {
                hideLoadingDialog();
                ToastUtils.showToast("获取不到用户信息");
                return;
            }
            // A NEED_COMPLETION status counts as logged in: the data is stored and the flow goes
            // on as if the login had succeeded.
            if (response.isSuccess() || response.getStatus() == NetCode.NEED_COMPLETION) {
                SPUtils.putBat(response.getData());
                loadUserInfo();
            } else {
                hideLoadingDialog();
                ToastUtils.showToast(response.getMessages());
            }
        });
    }

    private void loadUserInfo() {
        String loginType = SPUtils.getLoginType();
        String userName = SPUtils.getUserName();
        // If the stored session lacks a login type or user name, the info fetch is skipped and the
        // user still enters MainActivity.
        if (!SPUtils.isLogin() || TextUtils.isEmpty(loginType) || TextUtils.isEmpty(userName)) {
            gotoMain();
            return;
        }
        // This call does not use request because every outcome, including an error, ends in
        // gotoMain with no error toast; data is stored only when isSuccess is true.
        userApi.getUserInfo(loginType, userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        SPUtils.putBat(response.getData());
                    }
                    gotoMain();
                }, throwable -> gotoMain());
    }

    private void gotoMain() {
        hideLoadingDialog();
        // The success toast appears whether or not the user info refresh worked.
        ToastUtils.showToast(R.string.login_success);
        Intent intent = new Intent(this, MainActivity.class);
        // The push record travels with minceType, so it is forwarded only when minceType was
        // received.
        if (!TextUtils.isEmpty(minceType)) {
            intent.putExtra("minceType", minceType);
            intent.putExtra("PushNoticeRecord", getIntent().<android.os.Parcelable>getParcelableExtra("PushNoticeRecord"));
        }
        // The flags clear the whole task so MainActivity becomes its root, and Back cannot return
        // to the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // ---------------------------------------------------------------- 其他类型：先校验验证码

    private void checkCode(String code) {
        showLoadingDialog();
        request(userApi.checkSmsInfo(phone, code), response -> {
            // The dialog is hidden before any branch, so none of the outcomes below needs to hide
            // it again.
            hideLoadingDialog();
            if (response == null) {
                ToastUtils.showToast(R.string.server_response_null);
                return;
            }
            if (response.isSuccess()) {
                afterCodeChecked(code);
            } else {
                ToastUtils.showToast(response.getMessages());
            }
        });
    }

    private void afterCodeChecked(String code) {
        // Types 2 and 6 share the reset screen, which gets the verified code as "smsCode" and the
        // type; values without a case do nothing after the code is verified.
        switch (mOperationType) {
            case 2:
            case 6:
                Intent intent = new Intent(this, ResetPwdActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("smsCode", code);
                intent.putExtra("type", mOperationType);
                startActivity(intent);
                finish();
                break;
            case 3:
                changePhone();
                break;
            case 4:
                bindPhone();
                break;
        }
    }

    private void changePhone() {
        showLoadingDialog();
        // Sends the user id, the currently stored phone and the new phone; on success the activity
        // returns to AccountSettingActivity.
        request(userApi.changePhone(SPUtils.getUserId(), SPUtils.getPhone(), phone),
                response -> onPhoneSaved(response, "手机号更换成功", "更换失败", () -> {
                    startActivity(new Intent(this, AccountSettingActivity.class));
                    finish();
                }));
    }

    /**
     * 绑定手机号（type "3"）。已注册的手机号进入账号合并页，已被其他账号绑定时先确认换绑。
     */
    private void bindPhone() {
        showLoadingDialog("绑定中");
        request(userApi.bindWXQQAndPhone(SPUtils.getUserId(), "3", phone), response -> {
            hideLoadingDialog();
            if (response == null) {
                ToastUtils.showToast("绑定失败");
                return;
            }
            // Branches on the raw status because two non-success codes each lead to their own flow
            // instead of a toast.
            if (response.getStatus() == NetCode.SUCCESS) {
                ToastUtils.showToast("绑定成功");
                SPUtils.setPhone(phone);
                afterBind();
            } else if (response.getStatus() == NetCode.ACCOUNT_MERGE) {
                // The last argument is 2 when the screen was reached after a third-party login and
                // 0 otherwise.
                AccountMergeActivity.launch(this, response.getData(), "3", isFromLogin() ? 2 : 0);
            } else if (response.getStatus() == NetCode.CHANGE_BIND) {
                showChangeBindDialog();
            } else {
                ToastUtils.showToast(response.getMessages());
            }
        });
    }

    private void showChangeBindDialog() {
        DialogData data = new DialogData();
        data.setTag("bindPhone");
        data.setMessage("该手机号已被其他账号绑定，如果继续，原账号将自动解绑，是否继续？");
        data.setPositiveButtonText("继续");
        data.setNegativeButtonText("我再想想");
        // Only confirming the dialog sends changeBinding; the negative button has no listener
        // here.
        data.setOnPositiveButtonClickListener(v -> changeBind());
        showAlertDialog(data);
    }

    private void changeBind() {
        showLoadingDialog();
        // Shares onPhoneSaved with changePhone, so a successful rebind also stores the new phone
        // before afterBind runs.
        request(userApi.changeBinding(phone, "3", SPUtils.getUserId()),
                response -> onPhoneSaved(response, "绑定成功", "绑定失败", this::afterBind));
    }

    /**
     * 更换/换绑手机号的结果：成功时提示 success、记下新手机号再 next，失败时提示
     */
    private void onPhoneSaved(DataResponse<String> response, String success, String failure, Runnable next) {
        hideLoadingDialog();
        // A null response shows the caller's failure text; a non-null failure shows the server's
        // message instead.
        if (response != null && response.isSuccess()) {
            ToastUtils.showToast(success);
            // The new phone is stored before next runs, so the next screen already has the updated
            // value.
            SPUtils.setPhone(phone);
            next.run();
        } else {
            ToastUtils.showToast(response == null ? failure : response.getMessages());
        }
    }

    /**
     * 第三方登录后绑定（thirdtype=1）进入首页，账号设置里绑定则回到账号设置
     */
    private void afterBind() {
        if (isFromLogin()) {
            gotoMain();
        } else {
            startActivity(new Intent(this, AccountSettingActivity.class));
            finish();
        }
    }

    private boolean isFromLogin() {
        // Calling equals on the literal makes a missing extra give false rather than throw.
        return "1".equals(getIntent().getStringExtra("thirdtype"));
    }
}
