/*
 * Runs phone-number sign-up. The user first requests an SMS code, then types the code and a
 * password, and the activity registers through the injected presenter. getCodeSuccess stores the
 * returned SMSInfoRes and starts a countdown that disables the code button; registerEvent checks
 * the typed code against that stored value before calling regUserInfo. registerSuccess then logs
 * in with the same phone and SHA-1 password. loginSuccess saves the user, signs into chat and
 * opens GenderActivity or MainActivity depending on which register button set needInfo.
 */
package com.ixnoro.module.user.register;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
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
import com.ixnoro.injector.components.user.DaggerRegisterComponent;
import com.ixnoro.injector.modules.user.RegisterModule;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.MainActivity;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.im.ChatInfoPresenter;
import com.ixnoro.module.user.info.GenderActivity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.module.view.user.IRegisterView;
import com.ixnoro.presenter.user.IRegisterPresenter;
import com.ixnoro.utils.EncryptUtil;
import com.ixnoro.utils.RegexpUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.account.UserInfoCache;
import com.tencent.imsdk.v2.V2TIMCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;

public class RegisterActivity extends BaseActivity<IRegisterPresenter> implements IRegisterView {
    private final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Countdown length in seconds given to RxHelper.countdown; the code button stays disabled
     * until that stream completes.
     */
    private final int TIME_OUT = 60;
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
    @BindView(R.id.read_cb)
    CheckBox readCb; //登录协议

    /**
     * Subscription of the running countdown, or null when none runs; only cancelTimer disposes and
     * clears it.
     */
    Disposable disposable;
    /**
     * Last SMS response; registerEvent accepts a typed code only when this is non-null and its
     * getSms() text equals the input.
     */
    private SMSInfoRes smsInfoRes;
    private String phone, pwd;
    /**
     * Set by whichever register button was tapped and read later in the chat login callback: true
     * leads to GenderActivity, false to MainActivity.
     */
    private boolean needInfo;
    /**
     * SHA-1 of the typed password, reused by registerSuccess for the follow-up login and cached in
     * SPUtils once login succeeds.
     */
    private String pwdEncrypt = "";

    @OnClick({R.id.register_back, R.id.register_get_code_tv, R.id.register_pwd_iv, R.id.register_btn,
            R.id.register_pwd_btn, R.id.protocol_tv})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_get_code_tv:
                // Kept in the field so registerSuccess can log in with the same number without
                // rereading the view.
                phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(R.string.login_phone_hint);
                    return;
                } else if (!RegexpUtil.matchPhone(phone)) {
                    ToastUtils.showToast(R.string.login_phone_error);
                    return;
                }
                mPresenter.getSmsInfo(phone);
                break;
            case R.id.register_pwd_iv:
                setPwdEtVis(pwdIv, pwdEt);
                break;
            case R.id.register_btn:
                needInfo = false;
                registerEvent();
                break;
            case R.id.register_pwd_btn:
                needInfo = true;
                registerEvent();
                break;
            case R.id.protocol_tv:
                //隐私协议
                H5Activity.goH5(this, "http://www.app.example:8000/activity/privacy.html", "嘿哈猫健身隐私政策");
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order phone, code, agreement checkbox, password, then code match, and stops at the
     * first failure with a toast. The match compares text: a response whose getSms() gives 1234
     * becomes "1234", so "1234" passes but "01234" does not.
     */
    private void registerEvent() {
        phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.login_phone_error);
            return;
        } else if (!RegexpUtil.matchPhone(phone)) {
            ToastUtils.showToast(R.string.login_phone_error);
            return;
        }
        String codeStr = codeEt.getText().toString();
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtils.showToast(R.string.login_input_code_hint);
            return;
        }

        if (!readCb.isChecked()) {
            ToastUtils.showToast("请先阅读同意嘿哈猫健身隐私政策");
            return;
        }

        pwd = pwdEt.getText().toString();
        try {
            // pwdEncrypt is replaced on every attempt that gets this far, before the
            // empty-password check runs.
            pwdEncrypt = EncryptUtil.sha1(pwd);
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(R.string.login_pwd_hint);
                return;
            }

            if (smsInfoRes != null) {
                String sms = smsInfoRes.getSms() + "";
                if (sms.equals(codeStr)) {
                    String uuid = RunApplication.getUUID();
                    // Registers with login type "phone" and the device uuid; the outcome arrives
                    // in registerSuccess or registerFailure.
                    mPresenter.regUserInfo("phone", phone, codeStr, pwdEncrypt, uuid);
                    return;
                }
            }
            // Reached when no SMS response has been stored yet or the typed code differs from it.
            ToastUtils.showToast(R.string.input_code_error_hint);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtils.showToast(getString(R.string.login_pwd_encrypt_error));
        }
    }


    /**
     * 切换密码可见性
     */
    private void setPwdEtVis(ImageView imageView, EditText etPwd) {
        if (imageView.getTag() == null || imageView.getTag().equals("1")) {
            imageView.setTag("0");
            imageView.setImageResource(R.mipmap.pwd_visible_icon);
        } else {
            imageView.setTag("1");
            imageView.setImageResource(R.mipmap.login_invisible);
        }
        // The tag was set just above, so the input type always follows the new state.
        if (imageView.getTag().equals("1") || imageView.getTag() == null) {
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the countdown here keeps its callbacks from updating codeTv after the activity
        // is destroyed.
        cancelTimer();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void initInjector() {
        // Builds the registration component from the app component and a module holding this view;
        // this is where mPresenter is supplied.
        DaggerRegisterComponent.builder()
                .applicationComponent(getAppComponent())
                .registerModule(new RegisterModule(this))
                .build().inject(this);
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setTransparentStatusAndNav(this);
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    @Override
    public void bindSuccess(final AppUser loginRes) {

    }

    @Override
    public void bindFailure(String errorMsg) {

    }

    /**
     * A null user sends the user back to LoginActivity. Otherwise it starts push, caches the
     * hashed password, the user record and the in-memory user, then logs into chat. Both chat
     * outcomes route the same way, so a chat login error does not block leaving this screen.
     */
    private void saveLoginRes(final AppUser loginRes) {
        if (loginRes == null) {
            ToastUtils.showToast(getString(R.string.login_info_empty));
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_out_left);
        } else {
            RunApplication.getInstance().initJPush();
            //缓存密码
            SPUtils.put("pwd", pwdEncrypt);
            SPUtils.putBat(loginRes);
            UserInfoCache.getInstance().setUser(loginRes);
            ChatInfoPresenter chatInfoPresenter = new ChatInfoPresenter();
            chatInfoPresenter.login(new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    if (needInfo) {
                        // The user id is stored as a string before the profile step opens.
                        SPUtils.put("user_id", "" + loginRes.getUser_id());
                        Intent intent = new Intent(RegisterActivity.this, GenderActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_out_left);
                    } else {
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onSuccess() {
                    //登录成功
                    if (needInfo) {
                        SPUtils.put("user_id", "" + loginRes.getUser_id());
                        Intent intent = new Intent(RegisterActivity.this, GenderActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_out_left);
                    } else {
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void loginSuccess(AppUser loginRes) {
        saveLoginRes(loginRes);

    }

    @Override
    public void loginFailed(String errorMsg) {
        // The account already exists at this point, so the user is told automatic login failed and
        // must sign in manually.
        ToastUtils.showToast("自动登录失败，请重新登录");
        finish();
    }

    @Override
    public void getCodeSuccess(SMSInfoRes smsInfoRes) {
        // A null response keeps any earlier smsInfoRes and starts no countdown.
        if (smsInfoRes == null) {
            ToastUtils.showToast(R.string.res_empty);
            return;
        }
        this.smsInfoRes = smsInfoRes;
        //启动定时任务
        setTimeRep();
    }

    @Override
    public void getCodeFailure(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void registerSuccess() {
        ToastUtils.showToast(R.string.register_success);
        // The login reuses the registration credentials: the same phone, uuid and hashed password,
        // not the plain text.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("loginType", "phone");
        map.put("userName", phone);
        map.put("uuid", RunApplication.getUUID());
        map.put("userPwd", pwdEncrypt);
        mPresenter.login(map);
    }

    @Override
    public void registerFailure(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * A null user falls back to the login screen; otherwise the user id is saved and the gender
     * step opens.
     */
    @Override
    public void getUserInfoSuc(AppUser userInfo) {
        if (userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_out_left);
        } else {
            SPUtils.put("user_id", "" + userInfo.getUser_id());
            startActivity(new Intent(this, GenderActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_out_left);
        }
    }

    @Override
    public void getUserInfoFail(String errorMsg) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_out_left);
    }

    /**
     * 定时任务
     */
    private void setTimeRep() {
        // Cancelling first ensures that only one countdown updates codeTv when a code is requested
        // again.
        cancelTimer();
        RxHelper.countdown(TIME_OUT)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is stored so cancelTimer can stop the stream; the button is
                        // disabled as soon as the subscription starts, before any tick.
                        disposable = d;
                        codeTv.setEnabled(false);
                    }

                    @Override
                    public void onNext(Integer time) {
                        // A tick value of 42 shows the retry label followed by "(42秒)".
                        String timeStr = getString(R.string.register_repeat_get_code) + "(" + time + "秒)";
                        codeTv.setText(timeStr);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logs the error; onComplete does not run, so the button is left
                        // disabled.
                        Log.e(TAG, "throwable.e=" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        codeTv.setEnabled(true);
                        codeTv.setText(R.string.register_repeat_get_code);
                    }
                });
    }

    /**
     * 取消定时任务
     */
    private void cancelTimer() {
        // The null check and the reset to null make repeated calls, as from both setTimeRep and
        // onDestroy, do nothing extra.
        if (null != disposable) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }
}
