/*
 * Drives a phone sign-in screen that logs in with an SMS code, and also offers QQ and WeChat
 * sign-in. Taps reach onClickEvent, which does one of three things: checks the phone and code and
 * hands a map to the presenter, asks the presenter to send a code, or starts a QQ or WeChat SDK
 * flow. The QQ flow runs loginListener, which stores the token and openid in SPUtils, and then
 * userInfoListener, which calls thirdLogin; a LoginEvent on RxBus also calls thirdLogin. The
 * presenter answers through the ILoginView callbacks, and every success goes through saveLoginRes,
 * which writes the user to SPUtils and opens MainActivity. loginType is shared by these paths and
 * is set by the tap before thirdLogin or the binding hand-off reads it.
 */
package com.ixnoro.module.user.login;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.framwork.rxbus.RxBus;
import com.framwork.utils.ToastUtils;
import com.framwork.utils.helper.RxHelper;
import com.google.gson.reflect.TypeToken;
import com.ixnoro.RunApplication;
import com.ixnoro.R;
import com.ixnoro.api.NetUtil;
import com.ixnoro.api.model.user.AppUser;
import com.ixnoro.api.model.user.QQUserInfo;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.injector.components.user.DaggerLoginByCodeComponent;
import com.ixnoro.injector.modules.user.LoginByCodeModule;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.module.MainActivity;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.user.register.BindRegActivity;
import com.ixnoro.module.view.user.ILoginView;
import com.ixnoro.presenter.user.ILoginPresenter;
import com.ixnoro.rxbus.event.LoginEvent;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.RegexpUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.WeixinUtil;
import com.jakewharton.rxbinding3.view.RxView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 使用验证码登录的页面
 */
public class LoginByCodeActivity extends BaseActivity<ILoginPresenter> implements ILoginView {

    private final String TAG = LoginByCodeActivity.class.getSimpleName();

    @BindView(R.id.login_phone_et)
    EditText phoneEt;
    @BindView(R.id.login_pwd_et)
    EditText pwdEt;
    @BindView(R.id.login_get_code_tv)
    TextView codeTv;
    @BindView(R.id.read_cb)
    CheckBox readCb;

    /**
     * Copy of the phone input, taken at the last login() call.
     */
    private String phone;
    /**
     * Copy of the code input, taken at the last login() call.
     */
    private String code;

    /**
     * Last non-null code response, kept by getCodeSuccess.
     */
    private SMSInfoRes smsInfoRes;

    /**
     * Subscription of the resend countdown. cancelTimer disposes it and sets it to null, so at
     * most one countdown drives codeTv at a time.
     */
    Disposable disposable;

    /**
     * Passed to RxHelper.countdown; codeTv stays disabled until that countdown completes.
     */
    private final int TIME_OUT = 60;

    /**
     * Holds the RxBus subscription and the WeChat click throttles, so onDestroy can end them all
     * with one dispose call.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    //QQ
    private Tencent mTencent;
    /**
     * Set to false after each QQ login start and on cancel; when it is true, a QQ tap on a valid
     * session logs out and signs in again.
     */
    private boolean isServerSideLogin = false;
    //微信
    private IWXAPI api;//微信api接口

    //记录登录类型
    private String loginType = "";

    /**
     * Single handler for all six bound views. Each login branch sets loginType first, so a later
     * thirdLogin or BindRegActivity hand-off carries the channel that was tapped.
     */
    @OnClick({R.id.login_by_pwd_tv, R.id.login_btn,
            R.id.login_by_winxin_iv, R.id.login_by_qq_iv, R.id.login_get_code_tv,
            R.id.protocol_tv})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.login_by_pwd_tv:
                //密码登录
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in_entry, R.anim.fade_exit);
                // finish() removes this screen, so going back from the password screen does not
                // return here.
                finish();
                break;
            case R.id.login_btn:
                //验证码登录
                loginType = "phone";
                login();
                break;
            case R.id.login_by_qq_iv:
                //QQ登录
                loginType = "qq";
                // With no valid session, the SDK opens its authorization UI and reports to
                // loginListener; with a valid session, the tap only logs out.
                if (!mTencent.isSessionValid()) {
                    mTencent.login(this, "all", loginListener);
                    isServerSideLogin = false;
                    Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                } else {
                    if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
                        mTencent.logout(this);
                        mTencent.login(this, "all", loginListener);
                        isServerSideLogin = false;
                        Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                        return;
                    }
                    // Tapping while the session is valid just ends it, so the next tap starts a
                    // fresh login through the first branch.
                    mTencent.logout(this);

                }
                break;
            case R.id.login_by_winxin_iv:
                //微信登录
                loginType = "weixin";
                // When the check fails, only a toast is shown and no SDK call is made.
                if (WeixinUtil.isWeixinAvilible(getApplicationContext())) {
                    // The throttle subscribes to clicks on this view only from this click on, so
                    // the current tap calls getUserInfo directly. Later taps go through the
                    // throttle, and its subscription is added to compositeDisposable.
                    WeixinUtil.getUserInfo(api);
                    // throttleFirst lets through the first tap in each two-second window: taps at
                    // 0 s and 1.5 s give one call, and a tap at 2.5 s gives a second.
                    RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS)
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    compositeDisposable.add(d);
                                }

                                @Override
                                public void onNext(Object o) {
                                    LogAppUtil.d(TAG, "onNext");
                                    WeixinUtil.getUserInfo(api);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {
                                    LogAppUtil.d(TAG, "onComplete");
                                }
                            });
                } else
                    ToastUtils.showToast("请先安装微信");
                break;
            case R.id.login_get_code_tv:
                // This check uses RegexpUtil.matchPhone, while login() checks the same field with
                // formatPhone.
                String loginPhone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(loginPhone)) {
                    ToastUtils.showToast(R.string.login_phone_hint);
                    return;
                }
                if (!RegexpUtil.matchPhone(loginPhone)) {
                    ToastUtils.showToast(R.string.login_phone_error);
                    return;
                }
                // The result arrives through getCodeSuccess or getCodeFailure.
                mPresenter.getCode(loginPhone);
                break;
            case R.id.protocol_tv:
                H5Activity.goH5(this, "http://www.fitness-app.example:8000/activity/privacy.html",
                        "跃动兔运动隐私政策");
                break;
            default:
                break;
        }
    }

    /**
     * 获取QQ登录的用户信息
     */
    public void getUserInfo() {
        // Needs the token that initOpenidAndToken set on mTencent; the profile reply goes to
        // userInfoListener.
        UserInfo userInfo = new UserInfo(this, mTencent.getQQToken());
        userInfo.getUserInfo(userInfoListener);
    }

    /**
     * 初始化授权openId和accessToken
     *
     * @param jsonObject
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // If a key is missing, getString throws and the catch swallows it, so nothing is stored;
        // empty values also skip storing.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                // These two SPUtils keys are the ones thirdLogin reads back.
                SPUtils.put("access_token", token);
                SPUtils.put("openid", openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogAppUtil.d("TAG", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Only these two request codes go to the QQ SDK, which sends the result to loginListener;
        // every result still reaches the base class afterwards.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks run in this order: phone not empty, phone format, code not empty, consent box ticked.
     * The first failure shows a toast and returns, so the presenter is called only when all four
     * pass.
     */
    private void login() {
        phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getString(R.string.login_phone_hint));
            return;
        }
        if (!RegexpUtil.formatPhone(phone)) {
            ToastUtils.showToast(getString(R.string.login_phone_error));
            return;
        }
        code = pwdEt.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入手机验证码");
            return;
        }
        if (!readCb.isChecked()) {
            ToastUtils.showToast("请先阅读同意跃动兔运动隐私政策");
            return;
        }
        // The key names and the fixed "sms" loginType are the request shape that the presenter's
        // login call receives.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("loginType", "sms");
        map.put("userName", phone);
        map.put("uuid", RunApplication.getUUID());
        map.put("smsCode", code);
        mPresenter.login(map);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_login_by_code;
    }

    @Override
    protected void updateViews(boolean isRefresh) {
    }

    @Override
    protected void initInjector() {
        // Creates the component with this activity as the module argument and injects mPresenter;
        // click handlers and view callbacks rely on mPresenter being set here.
        DaggerLoginByCodeComponent.builder()
                .applicationComponent(getAppComponent())
                .loginByCodeModule(new LoginByCodeModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setTransparentStatusAndNav(this);
        getResources().getColor(android.R.color.transparent);
        // createWXAPI and registerApp use the same app id, and api has to exist before the WeChat
        // branch passes it to WeixinUtil.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");

        //QQ
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        //监听登录事件
        Disposable disposable = RxBus.getDefault().register(LoginEvent.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                //收到登录事件后进行微信第三方登录
                thirdLogin();
            }
        });
        // Added to compositeDisposable, so onDestroy stops the bus subscription.
        compositeDisposable.add(disposable);
    }

    /**
     * Reads the credentials saved by initOpenidAndToken. If none were saved, the SPUtils defaults
     * are sent as they are.
     */
    private void thirdLogin() {
        String token = SPUtils.get("access_token", "");
        String openId = SPUtils.get("openid", "");
        String uuid = RunApplication.getUUID();
        // The channel is the one the user tapped, "weixin" or "qq", whose SDK saved the token.
        mPresenter.loginThird(token, loginType, openId, uuid);
    }


    /**
     * On the SMS path needCompletion is not checked, unlike in thirdLoginSuccess.
     */
    @Override
    public void loginSuccess(AppUser res, boolean needCompletion) {
        ToastUtils.showToast(R.string.login_success);
        saveLoginRes(res);
    }

    /**
     * A null user only shows a toast and leaves storage and the screen unchanged. Otherwise each
     * field is written, is_login is set to true, and MainActivity replaces this screen.
     */
    private void saveLoginRes(AppUser res) {
        if (res == null) {
            ToastUtils.showToast(getString(R.string.login_info_empty));
            return;
        }
        ToastUtils.showToast(R.string.login_success);
        //保存数据到sp
        SPUtils.put("is_login", true);
        SPUtils.put("avatar", res.getAvatar());
        SPUtils.put("is_flag", res.isFlag());
        SPUtils.put("end_time", res.getEndTime());
        SPUtils.put("credential", res.getCredential());
        SPUtils.put("identifier", res.getIdentifier());
        SPUtils.put("identity_type", res.getIdentity_type());
        SPUtils.put("id", res.getId());
        // The concatenation saves user_id in its string form rather than as a number.
        SPUtils.put("user_id", res.getUser_id() + "");
        SPUtils.put("nickname", res.getNickname());
        SPUtils.put("role", res.getRole());
        SPUtils.put("weixin", res.getWeixin());
        SPUtils.put("qq", res.getQq());
        SPUtils.put("face_flag", res.getFaceFlag());
        SPUtils.put("cardName", res.getCardName());
        //跳转到主页
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void loginFailed(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void thirdLoginSuccess(AppUser res, boolean needCompletion) {
        // A user who still needs a phone binding goes to thirdLoginFailed with NEED_COMPLETION,
        // which opens BindRegActivity instead of saving.
        if (needCompletion) { thirdLoginFailed(NetUtil.NEED_COMPLETION, "请绑定手机号"); return; }
        ToastUtils.showToast(R.string.login_success);
        saveLoginRes(res);
    }

    @Override
    public void thirdLoginFailed(int code, String msg) {
        ToastUtils.showToast(msg);
        // Only NEED_COMPLETION opens the binding screen. It passes loginType so that screen knows
        // the channel, and this activity stays open behind it.
        if (code == NetUtil.NEED_COMPLETION) {
            Intent intent = new Intent(this, BindRegActivity.class);
            intent.putExtra("login_type", loginType);
            startActivity(intent);
        } else
            ToastUtils.showToast(msg);
    }

    /**
     * Uses saveLoginRes like the other success paths, so a null user only gets a toast.
     */
    public void thirdLoginPartyInfoOverSuccess(AppUser res) {
        saveLoginRes(res);
    }

    public void thirdLoginPartyInfoOverFailed(int code, String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void getCodeSuccess(SMSInfoRes smsInfoRes) {
        // A null response leaves any running timer alone and keeps codeTv as it was.
        if (smsInfoRes == null) {
            ToastUtils.showToast(R.string.res_empty);
            return;
        }
        this.smsInfoRes = smsInfoRes;
        setTimeRep();
    }

    @Override
    public void getCodeFailure(String msg) {
        ToastUtils.showToast(msg);
    }


    /**
     * Any running countdown is cancelled first, so a second successful request restarts from
     * TIME_OUT instead of running two timers on one label.
     */
    private void setTimeRep() {
        cancelTimer();
        RxHelper.countdown(TIME_OUT)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        // Disabling the label in onSubscribe blocks another request at once,
                        // before the first tick arrives.
                        codeTv.setEnabled(false);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // For example, a tick value of 42 shows the resend text followed by
                        // "(42秒)".
                        String str = getString(R.string.register_repeat_get_code) + "(" + integer + "秒)";
                        codeTv.setText(str);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After an error codeTv stays disabled, because only onComplete enables it
                        // again.
                        Log.e(TAG, "throwable.e=" + throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        codeTv.setEnabled(true);
                        codeTv.setText(R.string.register_repeat_get_code);
                    }
                });
    }


    /**
     * Can be called again and again: once disposable is null, later calls do nothing.
     */
    private void cancelTimer() {
        if (disposable != null) {
            if (!disposable.isDisposed())
                disposable.dispose();
            disposable = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer write to views, then ends the bus
        // subscription and the throttles held in compositeDisposable.
        cancelTimer();
        if (compositeDisposable != null)
            compositeDisposable.dispose();
    }

    /**
     * 登录第三方回调
     */
    private class BaseUiListener implements IUiListener {

        /**
         * A null reply or an empty JSON reply ends with a toast. Otherwise the reply goes to
         * doComplete, which each listener overrides.
         */
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                ToastUtils.showToast("返回为空, 登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // 返回内容含有access_token, 只记录字段数量
            LogAppUtil.d(TAG, "json fields=" + jsonResponse.length());
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtils.showToast("返回为空,登录失败");
                return;
            }
            ToastUtils.showToast("登录成功");
            doComplete((JSONObject) response);

        }

        /**
         * Does nothing here; loginListener and userInfoListener supply the work.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showToast("onError: " + e.errorDetail);
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast("取消登录");
            // Clears the server-side flag, so the next QQ tap starts from the plain login branch.
            if (isServerSideLogin) {

                isServerSideLogin = false;
            }
        }
    }

    /**
     * Stores the QQ nickname only when it is non-empty, then logs in to the server with the QQ
     * token; a parse result of null is ignored.
     */
    IUiListener userInfoListener = new BaseUiListener() {

        @Override
        protected void doComplete(JSONObject values) {
            //Gson解析会出现泛型数据类型不匹配问题,需要使用Gson提供的方法
            Type type = new TypeToken<QQUserInfo>() {
            }.getType();
            // GsonUtil.fromJson may return null; in that case the early return below skips both
            // the nickname and the server login.
            QQUserInfo qqUserInfo = GsonUtil.fromJson(values.toString(), type);
            LogAppUtil.d(TAG, "qqUserInfo=" + qqUserInfo);
            if (qqUserInfo == null)
                return;
            String name = qqUserInfo.getNickname();
            qqUserInfo.getFigureurl();
            if (!TextUtils.isEmpty(name)) {
                SPUtils.put("nickname", name);
            }
            // The QQ nickname is saved before the server login, and a later saveLoginRes
            // overwrites it with the nickname from the server.
            thirdLogin();
        }
    };

    /**
     * Handles the QQ authorization reply, so the call chain runs loginListener, then
     * userInfoListener, then thirdLogin.
     */
    IUiListener loginListener = new BaseUiListener() {

        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            // Must run before getUserInfo, which builds its UserInfo from the token this call
            // sets.
            initOpenidAndToken(values);
            getUserInfo();
        }
    };
}
