/*
 * Screen that links a third-party login to a phone number. initViews reads the stored third-party
 * token, openid, avatar and nickname, plus the login type from the launching intent. A tap on the
 * code control checks the phone number and asks the presenter for an SMS code; getCodeSuccess then
 * starts a 60-second countdown on that control. A tap on submit checks the phone and code, hashes
 * the password with SHA-1 and sends everything to the presenter. bindSuccess stores the result and
 * the hashed password, logs in to IM, and always opens MainActivity whatever that login returns.
 */
package com.ixnoro.module.user.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.framwork.utils.ToastUtils;
import com.framwork.utils.helper.RxHelper;
import com.ixnoro.RunApplication;
import com.ixnoro.R;
import com.ixnoro.api.model.user.AppUser;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.injector.components.user.DaggerRegisterBindComponent;
import com.ixnoro.injector.modules.user.RegisterBindModule;
import com.ixnoro.module.MainActivity;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.im.ChatInfoPresenter;
import com.ixnoro.module.view.user.IRegisterView;
import com.ixnoro.presenter.user.IRegisterPresenter;
import com.ixnoro.utils.EncryptUtil;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.RegexpUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.account.UserInfoCache;
import com.tencent.imsdk.v2.V2TIMCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;

public class BindRegActivity extends BaseActivity<IRegisterPresenter> implements IRegisterView {


    @BindView(R.id.register_phone_et)
    EditText phoneEt;
    @BindView(R.id.register_get_code_et)
    EditText codeEt;
    @BindView(R.id.register_pwd_et)
    EditText pwdEt;
    @BindView(R.id.register_pwd_iv)
    ImageView pwdIv;
    @BindView(R.id.register_get_code_tv)
    TextView codeTv;


    // 设置倒计时重获取验证的时间为60s
    private final int TIME_OUT = 60;
    /**
     * Log tag, taken from the simple class name.
     */
    private final String TAG = BindRegActivity.class.getSimpleName();
    private SMSInfoRes smsInfoRes;

    /**
     * Written by the submit handler and read by saveLoginRes, so the hash stored after a
     * successful bind is the one that was sent.
     */
    String pwdEncrypt = "";
    /**
     * The third-party values default to "", so a key missing from SPUtils is passed to
     * thridInfoBundling as an empty string.
     */
    private String accessToken = "";
    private String avatar = "";
    private String nickName = "";
    private String openid = "";
    private String phone = "",code="";
    private String loginType = "";

    //倒计时执行者
    Disposable disposable;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_bing_reg;
    }

    @Override
    protected void initInjector() {
        // Builds the component with a module that holds this view and injects mPresenter, which
        // every click handler relies on.
        DaggerRegisterBindComponent.builder()
                .applicationComponent(getAppComponent())
                .registerBindModule(new RegisterBindModule(this))
                .build().inject(this);
    }

    @Override
    protected void initViews() {
        //设置透明状态栏和导航栏
        StatusBarUtil.setTransparentStatusAndNav(this);
        accessToken = SPUtils.get("access_token", "");
        openid = SPUtils.get("openid", "");
        LogAppUtil.d(TAG, "openId=" + openid);
        avatar = SPUtils.get("avatar", "");
        nickName = SPUtils.get("nickname", "");
        Intent intent = getIntent();
        // login_type is read only when the intent carries it; otherwise it stays "".
        if (intent.hasExtra("login_type")) {
            loginType = intent.getStringExtra("login_type");
        }


    }

    @Override
    protected void updateViews(boolean isRefresh) {


    }

    @OnClick({R.id.register_back, R.id.register_get_code_tv, R.id.register_pwd_btn, R.id.register_pwd_iv})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_get_code_tv:
                 // Saved into the phone field before validation, so the field holds the last value
                 // typed even when the check fails.
                 phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(R.string.login_phone_hint);
                    return;
                }
                if (!RegexpUtil.matchPhone(phone)) {
                    ToastUtils.showToast(R.string.login_phone_error);
                    return;
                }

                // The countdown does not start here; it waits for getCodeSuccess, so a failed
                // request leaves the control enabled.
                mPresenter.getSmsInfo(phone);
                return;
            case R.id.register_pwd_btn:
                phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(R.string.login_phone_hint);
                    return;
                }
                if (!RegexpUtil.matchPhone(phone)) {
                    ToastUtils.showToast(R.string.login_phone_error);
                    return;
                }
                code = codeEt.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(R.string.login_input_code_hint);
                    return;
                }
                String pwd = pwdEt.getText().toString();
                try {
                    // The hash is computed before the empty-password check, so pwdEncrypt is
                    // overwritten even when that check then rejects the input.
                    pwdEncrypt = EncryptUtil.sha1(pwd);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getString(R.string.login_pwd_encrypt_error));
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(R.string.login_pwd_hint);
                    return;
                }
                // A device UUID goes along with the credentials and the SMS code.
                String uuid = RunApplication.getUUID();
                mPresenter.thridInfoBundling(accessToken, avatar, loginType, nickName, openid, phone, code, pwdEncrypt, uuid);
                return;
            case R.id.register_pwd_iv:
                setPwdEtVis(pwdIv, pwdEt);
                return;
        }
    }

    private void setPwdEtVis(ImageView iv, EditText et) {
        // Tag state machine: the tag starts as null, which takes the else branch and sets "0" with
        // the visible icon and a visible-password input type. The next tap sees "0", sets "1" with
        // the invisible icon and a masked input type, and the tap after that goes back to "0". So
        // the first tap reveals the password.
        if (iv.getTag() != null && !iv.getTag().equals("1")) {
            iv.setTag("1");
            iv.setImageResource(R.mipmap.login_invisible);
        } else {
            iv.setTag("0");
            iv.setImageResource(R.mipmap.pwd_visible_icon);
        }
        if (iv.getTag().equals("1") || iv.getTag() == null) {
            et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        } else {
            et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    @Override
    public void getCodeSuccess(SMSInfoRes data) {
        // A null response shows a toast and does not start the countdown.
        if (data == null) {
            ToastUtils.showToast(R.string.res_empty);
            return;
        }
        this.smsInfoRes = data;
        setTimeRep();

    }

    @Override
    public void getCodeFailure(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void registerSuccess() {
        RunApplication.getUUID();
    }

    @Override
    public void registerFailure(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void getUserInfoSuc(AppUser res) {

    }

    @Override
    public void getUserInfoFail(String msg) {

    }

    @Override
    public void loginSuccess(AppUser res) {

    }

    @Override
    public void loginFailed(String msg) {

    }

    @Override
    public void bindSuccess(AppUser res) {
        ToastUtils.showToast("登录成功");
        // Success is toasted here and again inside saveLoginRes, once res is known to be non-null.
        saveLoginRes(res);
    }

    private void saveLoginRes(AppUser res) {
        if (res == null) {
            ToastUtils.showToast(getString(R.string.login_info_empty));
            return;
        }
        ToastUtils.showToast(R.string.login_success);
        RunApplication.getInstance().initJPush();

        // Stores the hashed password, never the plain text, next to the user data saved by putBat
        // and the in-memory UserInfoCache.
        SPUtils.put("pwd", pwdEncrypt);
        SPUtils.putBat(res);
        UserInfoCache.getInstance().setUser(res);

        ChatInfoPresenter chatInfoPresenter = new ChatInfoPresenter();
        // Both callbacks open MainActivity and finish, so an IM login failure never keeps the user
        // on this screen.
        chatInfoPresenter.login(new V2TIMCallback() {
            @Override
            public void onError(int errCode, String desc) {
                Intent mainIntent = new Intent(BindRegActivity.this, MainActivity.class);
                startActivity(mainIntent);
                BindRegActivity.this.finish();
            }

            @Override
            public void onSuccess() {
                Intent mainIntent = new Intent(BindRegActivity.this, MainActivity.class);
                startActivity(mainIntent);
                BindRegActivity.this.finish();
            }
        });

    }



    @Override
    public void bindFailure(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * 点击发送验证倒计时
     */
    @SuppressLint("CheckResult")
    private void setTimeRep() {
        // Disposes any running countdown first, so two timers never write to codeTv at once when
        // codes are requested again.
        cancelTimer();
        RxHelper.countdown(TIME_OUT)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so that cancelTimer and onDestroy can stop the
                        // countdown.
                        disposable = d;
                        //Disable 按钮
                        codeTv.setEnabled(false);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Each tick shows the remaining seconds from RxHelper.countdown, for
                        // example "(59秒)" after the localized retry label.
                        String curTime = getString(R.string.register_repeat_get_code) + "(" + integer + "秒)";
                        codeTv.setText(curTime);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "throwable.e=" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // The control is enabled again only when the countdown completes; onError
                        // just logs.
                        codeTv.setEnabled(true);
                        codeTv.setText(R.string.register_repeat_get_code);
                    }
                });

    }

    /**
     * 取消计时执行者
     */
    private void cancelTimer(){
        // Does nothing when no timer exists, and clears the field so a later call also does
        // nothing.
        if (disposable == null) return;
        if (!disposable.isDisposed()) disposable.dispose();
        disposable = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating codeTv after the screen is destroyed.
        cancelTimer();
    }
}
