/*
 * Drives a password entry screen whose behaviour depends on an integer "type" extra. It hashes the
 * typed password with EncryptUtil.sha1 and hands it to the presenter, either as a reset (types 2
 * and 6) or as a first-time set (type 22). It then reacts to the presenter's view callbacks. The
 * hash waits in pwdEncrypt between the click and the callback and is then persisted. After a type
 * 2 reset it chains a form login, a user-info refresh and an IM login before opening MainActivity,
 * while types 22 and 6 open AccountSettingActivity.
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

import com.ixnoro.R;
import com.ixnoro.RunApplication;
import com.ixnoro.api.NetCode;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.exception.ErrorHandle;
import com.ixnoro.api.model.user.AppUser;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.im.ChatInfoPresenter;
import com.ixnoro.module.im.uikit.utils.ToastUtil;
import com.ixnoro.module.view.user.IResetPwdView;
import com.ixnoro.presenter.impl.user.ResetPwdPresenter;
import com.ixnoro.presenter.user.IResetPwdPresenter;
import com.ixnoro.utils.EncryptUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ToastUtils;
import com.tencent.imsdk.v2.V2TIMCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.FormBody;

public class ResetPwdActivity extends BaseActivity<IResetPwdPresenter> implements IResetPwdView {

    @BindView(R.id.btn_resetpwd_complete)
    Button btnResetpwdComplete;
    @BindView(R.id.et_resetpwd_inputpwd)
    EditText etPwd;
    @BindView(R.id.tv_resetpwd_title)
    TextView tvTitle;

    /**
     * Flow selector read from the "type" extra. The values 2, 22 and 6 drive both the submit
     * request and the success handling; the other cases in initViews only change the title.
     */
    private int mOperationType;
    private String phone = "";
    private String smsCode = "";
    /**
     * Hash of the typed password. onClick sets it before any request, and afterSuccess, login and
     * saveLoginRes read it back. It stays null until the submit button is pressed with text.
     */
    private String pwdEncrypt;
    private IUserApi newsApi;

    {
        // Instance initializer, so the API proxy exists before any lifecycle method runs. Only
        // login uses it; loadUserInfo obtains its own proxy.
        newsApi = RetrofitService.getAPIService(IUserApi.class);
    }

    @Override
    protected void initInjector() {
        mPresenter = new ResetPwdPresenter(this);
    }

    @Override
    protected boolean showSoftInput() {
        return true;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        // getStringExtra returns null when the extra is absent, which overwrites the empty-string
        // defaults of phone and smsCode.
        phone = getIntent().getStringExtra("phone");
        smsCode = getIntent().getStringExtra("smsCode");
        // the "type" extra selects which flow this screen serves
        mOperationType = getIntent().getIntExtra("type", 0);
        // A type with no case here keeps whatever title the layout defines.
        switch (mOperationType) {
            case 3:
                tvTitle.setText("更改手机号");
                break;
            case 22:
                tvTitle.setText("设置密码");
                break;
            case 2:
                tvTitle.setText("忘记密码");
                break;
            case 4:
                tvTitle.setText("绑定手机号");
                break;
            case 6:
                tvTitle.setText("修改密码");
                break;
            case 1:
                tvTitle.setText("登录 嘿哈猫");
                break;
        }

        etPwd.requestFocus();
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit. For example, 5 characters leave the button
                // disabled and the sixth enables it.
                btnResetpwdComplete.setEnabled(!TextUtils.isEmpty(s) && s.length() >= 6);
            }
        });
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    @Override
    public void resetPwdSuccess() {
        afterSuccess();
    }

    @Override
    public void resetPwdFailure(String msg) {
        afterFail(msg);
    }

    private void afterFail(String msg) {
        hideLoadingDialog();
        ToastUtils.showToast(msg);
    }

    @Override
    public void setPwdSuccess() {
        afterSuccess();
    }

    /**
     * resetPwdSuccess and setPwdSuccess both land here, so it branches on mOperationType rather
     * than on which callback fired. The hash is saved before branching, so it is stored for every
     * type.
     */
    private void afterSuccess() {
        hideLoadingDialog();
        SPUtils.put("pwd", pwdEncrypt);
        if (mOperationType == 2) {
            ToastUtils.showToast("密码重置成功");
            // Only type 2 logs in automatically with the phone and the new hash. The dialog was
            // just hidden, and login opens its own.
            login();
        } else if (mOperationType == 22) {
            ToastUtils.showToast("密码设置成功");
            startActivity(new Intent(this, AccountSettingActivity.class));
        } else if (mOperationType == 6) {
            ToastUtils.showToast("密码修改成功");
            startActivity(new Intent(this, AccountSettingActivity.class));
        }
    }

    private void login() {
        // The entries are copied into a form body one by one in the ArrayMap's iteration order.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("loginType", "phone");
        params.put("userName", phone);
        params.put("uuid", RunApplication.getUUID());
        params.put("userPwd", pwdEncrypt);

        showLoadingDialog("登录中...", false);
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> set : params.entrySet()) {
            builder.add(set.getKey(), set.getValue());
        }
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // toasts and dialog calls below run on the UI thread.
        newsApi.login(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(userResDataResponse -> {
                    if (userResDataResponse == null) {
                        hideLoadingDialog();
                        ToastUtils.showToast("获取不到用户信息");
                        return;
                    }

                    // A NEED_COMPLETION status is handled like success: the returned user is saved
                    // and the chain continues.
                    if (userResDataResponse.isSuccess() || userResDataResponse.getStatus() == NetCode.NEED_COMPLETION) {
                        AppUser user = userResDataResponse.getData();
                        saveLoginRes(user);
                        // The loading dialog stays open here; loginIM's callbacks hide it at the
                        // end of the chain.
                        loadUserInfo();
                    } else {
                        hideLoadingDialog();
                        ToastUtils.showToast(userResDataResponse.getMessages());
                    }
                }, throwable -> {
                    hideLoadingDialog();
                    ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable).getMessage());
                });
    }

    private void saveLoginRes(AppUser user) {
        SPUtils.put("pwd", pwdEncrypt);
        SPUtils.putBat(user);
    }

    private void loadUserInfo() {
        String loginType = SPUtils.getLoginType();
        String userName = SPUtils.getUserName();
        // User info is fetched only when the saved state is logged in with both a login type and a
        // user name. In every other case, including a failed or unsuccessful fetch, the chain
        // still continues to loginIM.
        if (SPUtils.isLogin() && !TextUtils.isEmpty(loginType) && !TextUtils.isEmpty(userName)) {
            RetrofitService.getAPIService(IUserApi.class)
                    .getUserInfo(loginType, userName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe(dataResponse -> {
                        if (dataResponse.isSuccess()) {
                            AppUser appUser = dataResponse.getData();
                            SPUtils.putBat(appUser);
                        }

                        loginIM();
                    }, throwable -> {
                        loginIM();
                    });
        } else {
            loginIM();
        }
    }

    private void loginIM() {
        ChatInfoPresenter presenter = new ChatInfoPresenter();
        presenter.login(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // The error path posts to the UI thread before hiding the dialog and changing
                // screens.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        ToastUtil.toastLongMessage(getString(R.string.failed_login_tip) + ", errCode = " + code + ", errInfo = " + desc);
                        // An IM login failure still opens MainActivity and finishes this screen;
                        // only the message differs from the success path.
                        startActivity(new Intent(ResetPwdActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess() {
                hideLoadingDialog();
                ToastUtils.showToast(R.string.login_success);
                startActivity(new Intent(ResetPwdActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void setPwdFailure(String msg) {
        afterFail(msg);
    }

    /**
     * Back and submit share one handler that dispatches on the clicked view's id.
     */
    @OnClick({R.id.btn_resetpwd_complete, R.id.iv_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.btn_resetpwd_complete:
                try {
                    String inputPwd = etPwd.getText().toString();
                    // Rejects an empty field. After any edit, lengths below 6 already leave the
                    // button disabled through afterTextChanged.
                    if (TextUtils.isEmpty(inputPwd)) {
                        ToastUtils.showToast(R.string.reset_pwd_new_hint);
                        return;
                    }

                    // sha1 declares NoSuchAlgorithmException. If it is thrown, the catch below
                    // shows a toast and no request is sent.
                    pwdEncrypt = EncryptUtil.sha1(inputPwd);
                    // Types 2 and 6 both call updatePwd with the SMS code, and type 22 calls
                    // setPwd without it. Any other type sends nothing on submit.
                    if (mOperationType == 2) {
                        showLoadingDialog("重置中...");
                        mPresenter.updatePwd(phone, smsCode, pwdEncrypt);
                    } else if (mOperationType == 22) {
                        showLoadingDialog();
                        mPresenter.setPwd(phone, pwdEncrypt);
                    } else if (mOperationType == 6) {
                        showLoadingDialog("重置中...");
                        mPresenter.updatePwd(phone, smsCode, pwdEncrypt);
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("加密异常");
                }
                break;
        }
    }
}
