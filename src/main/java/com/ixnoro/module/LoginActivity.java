/*
 * Runs the login screen, which has three switchable panels (saved current account, SMS code, phone
 * plus password) and QQ and WeChat sign-in, each gated by a privacy-consent checkbox. Input is
 * checked here and handed to the presenter. Its callbacks (loginSuccess, thirdLoginSuccess) save
 * the returned user and call startLogin. startLogin starts user, popup and skin loads and sets an
 * IM flag; gotoNextPage leaves only once all four flags are set. The field loginType records the
 * chosen path and picks the analytics event name. The minceType and PushNoticeRecord extras read
 * at startup are passed on to whichever screen opens next.
 */
package com.ixnoro.module;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.RunApplication;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.user.AppUser;
import com.ixnoro.api.model.user.QQUserInfo;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.api.server.ICommonApi;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.entity.PushNoticeRecord;
import com.ixnoro.event.LoginEvent;
import com.ixnoro.event.PrivacyEvent;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.view.user.ILoginView;
import com.ixnoro.presenter.impl.user.LoginPresenter;
import com.ixnoro.presenter.user.ILoginPresenter;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.DisplayUtils;
import com.ixnoro.utils.EncryptUtil;
import com.ixnoro.utils.FastClickUtils;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.LogUtils;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.SoftKeyBoardHelper;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.utils.account.UserInfoCache;
import com.ixnoro.utils.dialog.DialogInfoHelper;
import com.ixnoro.utils.skin.SkinHelper;
import com.ixnoro.utils.thridlogin.ThirdLoginManager;
import com.ixnoro.widget.dialogfragment.PrivacyDialogFragment;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the ILoginView for LoginPresenter, which is created in initInjector and used as
 * mPresenter for code requests, phone login and third-party login.
 */
public class LoginActivity extends BaseActivity<ILoginPresenter> implements ILoginView {
    @BindView(R.id.et_login_bySmsPhone)
    EditText etLoginBySmsPhone;
    @BindView(R.id.ll_login_byCurrentAccount)
    LinearLayout llLoginByCurrentAccount;
    @BindView(R.id.ll_login_bysms)
    LinearLayout llLoginBySms;
    @BindView(R.id.civ_login_avatar)
    CircleImageView civLoginAvatar;
    @BindView(R.id.tv_login_currentaccountname)
    TextView tvLoginCurrentaccountname;
    @BindView(R.id.ll_login_bypwd)
    LinearLayout llLoginByPwd;
    @BindView(R.id.ll_login_container)
    FrameLayout llLoginContainer;
    @BindView(R.id.ll_login_bottom)
    LinearLayout llLoginBottom;
    @BindView(R.id.et_login_byPwdPhone)
    EditText etLoginByPwdPhone;
    @BindView(R.id.et_login_password)
    EditText etLoginPassword;
    @BindView(R.id.iv_login_privateLegacy)
    ImageView ivLoginPrivateLegacy;

    /**
     * These four flags are readiness gates for gotoNextPage. startLogin clears them, and each load
     * sets its own flag, whether it succeeded or failed.
     */
    private boolean mHasDialogInfoLoaded = false;
    private boolean mHasSkinInfoLoaded = false;
    private boolean mHasIMLogin = false;
    private boolean mHasUserInfoLoaded = false;
    private String phone; //手机号
    private String pwd; //密码（SHA-1）
    /**
     * Holds "sms", "phone", "qq" or "weixin", set when a path is chosen. Only the last three map
     * to an analytics event in the success callbacks.
     */
    private String loginType = "sms";//登录方式
    /**
     * Stays "" unless the starting intent carries a minceType extra. A non-empty value makes
     * gotoNextPage forward it along with pushNoticeRecord.
     */
    private String minceType = "";//跳转类型
    private PushNoticeRecord pushNoticeRecord = null; //推送消息记录
    /**
     * Copied from the presenter's success callback. It adds the "isnewthird" extra when
     * gotoNextPage sends the user to phone binding.
     */
    private boolean needCompleteInfo;
    /**
     * Cleared for 3 seconds after each password login request is sent, so a repeat tap in that
     * window sends nothing.
     */
    private boolean isCanClick = true;//控制按钮点击间隔3s

    /**
     * wakeUpWx only starts WeChat authorization. The server login for WeChat runs when a
     * LoginEvent arrives on the main thread, which works because isRegistEventBus returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void loginEvent(LoginEvent event) {
        loginByWx();
    }

    /**
     * A PrivacyEvent ticks the consent box, so later checkPrivateLegacy calls pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void loginEvent(PrivacyEvent event) {
        ivLoginPrivateLegacy.setSelected(true);
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isRegistEventBus() {
        return true;
    }


    /**
     * Showing the password panel hides both other panels, and the mode becomes "phone" for the
     * analytics choice.
     */
    private void smoothToPasswordType() {
        loginType = "phone";
        llLoginByPwd.setVisibility(View.VISIBLE);
        llLoginByCurrentAccount.setVisibility(View.GONE);
        llLoginBySms.setVisibility(View.GONE);
    }

    private void smoothToSmsType() {
        loginType = "sms";
        llLoginBySms.setVisibility(View.VISIBLE);
        llLoginByCurrentAccount.setVisibility(View.GONE);
        llLoginByPwd.setVisibility(View.GONE);
    }

    /**
     * FastClickUtils drops rapid repeat taps before dispatch. Every path that contacts a server or
     * a third-party SDK first passes through checkPrivateLegacy, either here or inside login.
     */
    @OnClick({R.id.btn_login_getSms, R.id.btn_login_login, R.id.btn_login_loginThisAccount,
            R.id.tv_login_switchToPassword, R.id.tv_login_switchToSms, R.id.tv_login_forget_password,
            R.id.tv_login_useOtherAccount,
            R.id.tv_login_protocal,
            R.id.iv_login_wxLogin,
            R.id.iv_login_qqLogin

    })
    public void onClick(View view) {
        if (FastClickUtils.isFastClicked()) return;
        switch (view.getId()) {
            case R.id.btn_login_login:
                checkLogin();
                break;
            case R.id.btn_login_loginThisAccount:
                // Reuses the phone and pwd fields loaded in initViews from stored preferences. The
                // stored pwd is the already-hashed value that saveLoginRes wrote, so it is sent
                // without hashing again.
                login(phone, pwd);
                break;
            case R.id.tv_login_switchToPassword:
                smoothToPasswordType();
                break;
            case R.id.tv_login_switchToSms:
                smoothToSmsType();
                break;
            case R.id.btn_login_getSms:
                // The number is validated before consent, so an invalid number shows the phone
                // toast even when the box is unticked.
                if (!CommonUtils.matchPhone(etLoginBySmsPhone.getText().toString())) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                if (!checkPrivateLegacy()) return;
                loginType = "sms";
                showLoadingDialog();
                // The loading dialog stays up until getCodeSuccess or getCodeFailure hides it.
                mPresenter.getCode(etLoginBySmsPhone.getText().toString());
                break;
            case R.id.tv_login_forget_password:
                Intent intent = new Intent(this, InputPhoneActivity.class);
                intent.putExtra("phone", etLoginByPwdPhone.getText().toString());
                // Type 2 tells InputPhoneActivity this is the forgot-password flow. The number
                // typed in the password panel is prefilled there.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_login_protocal: //隐私政策
                H5Activity.goH5(this, "http://www.fitness-app.example/activity/privacy.html", "星河健身隐私政策");
                break;
            case R.id.iv_login_wxLogin: //微信登录
                if (!checkPrivateLegacy()) return;
                wakeUpWx();
                break;
            case R.id.iv_login_qqLogin: //QQ登录
                if (!checkPrivateLegacy()) return;
                wakeUpQQ();
                break;
            case R.id.tv_login_useOtherAccount: //使用其他账号
                smoothToSmsType();
                break;
        }
    }


    private void loginThirdPrivacyDialog(int type){
        PrivacyDialogFragment fragment = new PrivacyDialogFragment();
        fragment.setOnDialogClickListener(new PrivacyDialogFragment.OnDialogClickListener() {
            @Override
            public void onClose() {
                fragment.dismiss();
            }

            @Override
            public void onSure() {
                ivLoginPrivateLegacy.setSelected(true);
                fragment.dismiss();
                if(type==0){
                    wakeUpQQ();
                }else {
                    wakeUpWx();
                }

            }
        });
        fragment.show(mActivity,"Privacy");
    }

    /**
     * The QQ SDK reports through the listener. On success the nickname and avatar are cached, and
     * the openId is stored under "qq". Then loginByQQ sends the token and openId to the server.
     */
    private void wakeUpQQ() {
        showLoadingDialog();
        loginType ="qq";
        ThirdLoginManager.Companion.getInstance(LoginActivity.this).loginByQQ(new ThirdLoginManager.ILoginListener() {
            @Override
            public void failAuth(String msg) {
                hideLoadingDialog();
                ToastUtils.showToast(msg);
            }

            @Override
            public void successAuth(QQUserInfo userInfo, String openId,String token) {
                LogUtils.i("qq资料："+userInfo.toString());
                String nickName = userInfo.getNickname();
                String userIcon = userInfo.getFigureurl_qq();
                UserInfoCache.getInstance().setWxQQNickName(nickName);
                UserInfoCache.getInstance().setWxQQAvatar(userIcon);
                SPUtils.put("qq",openId);
                loginByQQ(openId,token);


            }
        });

    }

    /**
     * 通过第三方登录
     */
    private void loginByQQ(String openId,String token) {
        // Sends the device UUID along with the token and openId. The result comes back through
        // thirdLoginSuccess or thirdLoginFailed.
        showLoadingDialog();
        mPresenter.loginThird(token, "qq", openId, RunApplication.getUUID());
    }

    /**
     * 微信授权登录
     */
    private void wakeUpWx() {
        showLoadingDialog();
        loginType = "weixin";
        // Only starts WeChat authorization and leaves the loading dialog showing. The server call
        // happens later in loginByWx, triggered by the LoginEvent subscriber.
        ThirdLoginManager.Companion.getInstance(LoginActivity.this).loginByWx();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ThirdLoginManager so the QQ flow can finish and call
        // its listener.
        ThirdLoginManager.Companion.getInstance(LoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 校验登录
     */
    private void checkLogin() {
        // The checks run in order, and the first failing one shows its toast and stops: empty
        // phone, bad phone format, empty password, then length.
        phone = etLoginByPwdPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getString(R.string.login_phone_hint));
            return;
        }

        if (!CommonUtils.matchPhone(phone)) {
            ToastUtils.showToast(getString(R.string.login_phone_error));
            return;
        }

        pwd = etLoginPassword.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(R.string.login_pwd_hint));
            return;
        }

        // Accepts lengths 6 to 30 inclusive. For example, "abc12" (5 characters) is rejected as
        // too short, while a 30-character password passes.
        if (pwd.length() < 6) {
            ToastUtils.showToast(getString(R.string.login_pwd_len_short));
            return;
        }

        if (pwd.length() > 30) {
            ToastUtils.showToast(getString(R.string.login_pwd_len_long));
            return;
        }
        try {
            // Overwrites the pwd field with the hash. This hashed value is both sent by login and
            // later saved by saveLoginRes.
            pwd = EncryptUtil.sha1(pwd);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtils.showToast(getString(R.string.login_pwd_encrypt_error));
            return;
        }
        login(phone, pwd);
    }

    private boolean checkPrivateLegacy() {
        if (!ivLoginPrivateLegacy.isSelected()) {
            ToastUtils.showToast("请先阅读同意星河健身隐私政策");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 登录
     */
    private void login(String phone, String pwd) {
        // Checking consent here also covers the saved-account button, which calls login directly
        // and skips the checks in checkLogin.
        if (!checkPrivateLegacy()) return;
        ArrayMap<String, String> map = new ArrayMap<>();
        // loginType is always "phone" in this request body, whichever panel started it.
        map.put("loginType", "phone");
        map.put("userName", phone);
        map.put("uuid", RunApplication.getUUID());
        map.put("userPwd", pwd);
        // Taps made while isCanClick is false do nothing. The Handler reopens the gate 3000 ms
        // after the request, whether or not a response has arrived.
        if (isCanClick) {
            showLoadingDialog("登录中...", false);
            mPresenter.login(map);
            isCanClick = false;
            new Handler().postDelayed(() -> {
                isCanClick = true;
            }, 3 * 1000);
        }
    }

    @Override
    protected void initInjector() {
        mPresenter = new LoginPresenter(this);
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setDarkMode(this);
        // Both push extras are read only when minceType is present. Otherwise minceType stays ""
        // and pushNoticeRecord stays null.
        if (getIntent().hasExtra("minceType")) {
            minceType = getIntent().getStringExtra("minceType");
            pushNoticeRecord = getIntent().getParcelableExtra("PushNoticeRecord");
        }
        //清空密码
        etLoginPassword.setText("");

        phone = SPUtils.getPhone();
        etLoginByPwdPhone.setText(phone);
        etLoginBySmsPhone.setText(phone);
        // Places the cursor after the prefilled number in both phone fields.
        etLoginByPwdPhone.setSelection(phone.length());
        etLoginBySmsPhone.setSelection(phone.length());

        // The saved-account panel is shown only when both a stored phone and a stored password
        // exist. Otherwise the SMS panel is shown, focused, and the keyboard opened.
        pwd = SPUtils.get("pwd", "");
        //如果用户保存信息不为空
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            llLoginByCurrentAccount.setVisibility(View.VISIBLE);
            String nickName = SPUtils.getNickName();
            ImageLoader.load(civLoginAvatar, SPUtils.getAvatar());
            tvLoginCurrentaccountname.setText(nickName);

        } else {
            llLoginByCurrentAccount.setVisibility(View.GONE);
            llLoginBySms.setVisibility(View.VISIBLE);
            etLoginBySmsPhone.requestFocus();
            showSoftInput();
        }

        initSoftKeyBoardListener();
        initListener();
    }

    private void initListener() {
        ivLoginPrivateLegacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivLoginPrivateLegacy.setSelected(!ivLoginPrivateLegacy.isSelected());
            }
        });
    }

    /**
     * 软键盘监听
     */
    private void initSoftKeyBoardListener() {
        // 1.初始化
        SoftKeyBoardHelper softKeyBoardHelper = new SoftKeyBoardHelper(mActivity);
        softKeyBoardHelper.setKeyBoardOpenListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                // Lifts the bottom bar by the keyboard height minus its own bottom margin. For
                // example, a 800 px keyboard with a 40 px margin gives translationY -760. The form
                // container also moves up by the dp_70 dimension.
                int margin = ((LinearLayout.LayoutParams) llLoginBottom.getLayoutParams()).bottomMargin;
                llLoginBottom.animate().translationY(-integer + margin).setDuration(100).start();
                llLoginContainer.animate().translationY(-(int) getResources().getDimension(R.dimen.dp_70)).setDuration(100).start();
                return null;
            }
        });
        softKeyBoardHelper.setKeyBoardCloseListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Both views slide back to translation 0 when the keyboard closes.
                llLoginBottom.animate().translationY(0).setDuration(100).start();
                llLoginContainer.animate().translationY(0).setDuration(100).start();
                return null;
            }
        });

        // 2.判断虚拟导航栏
        DisplayUtils.isNavigationBarExist(mActivity, new DisplayUtils.OnNavigationStateListener() {
            @Override
            public void onNavigationState(boolean isNavigationBarExist, int height) {
                // The navigation bar check only logs its result and changes no layout.
                LogUtils.i(String.format("虚拟导航栏是否显示：%s，高度为：%s", isNavigationBarExist, height));
            }
        });
    }

    /**
     * 微信登录
     */
    private void loginByWx() {
        // Uses the access token cached in UserInfoCache and the openId from preferences, together
        // with the device UUID.
        String accessToken = UserInfoCache.getInstance().getWxAccessToken();
        String openId = SPUtils.getOpenId();
        String uuid = RunApplication.getUUID();
        mPresenter.loginThird(accessToken, "weixin", openId, uuid);
    }

    /**
     * Im登录
     */
    private void loginIM() {
        // Sets the IM flag at once with no network call. Because startLogin calls this last,
        // gotoNextPage is sure to run after the loads that finish synchronously have set their
        // flags.
        mHasIMLogin = true;
        gotoNextPage();
    }

    /**
     * 根据所有请求处理后是否绑定手机号跳转下一界面
     */
    private void gotoNextPage() {
        // Returns until all four flags are set. Each load calls this on completion, and only the
        // last caller gets past the gates, so the screen change happens once per startLogin.
        if (!mHasDialogInfoLoaded) return;
        if (!mHasSkinInfoLoaded) return;
        if (!mHasIMLogin) return;
        if (!mHasUserInfoLoaded) return;
        hideLoadingDialog();

        String phone = SPUtils.getPhone();
        // The phone is re-read from preferences, which saveLoginRes has just updated. For example,
        // "99912345678" gives isPrefix true and goes to phone binding. "13812345678" goes to
        // MainActivity. "999" (length 3) counts as not prefixed. An empty phone also goes to
        // binding.
        boolean isPrefix = phone.length() > 3 && "999".contentEquals(phone.subSequence(0, 3));
        if (!isPrefix && !TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.login_success);
            Intent mainIntent = new Intent(mContext, MainActivity.class);
            if (!minceType.equals("")) {
                mainIntent.putExtra("PushNoticeRecord", pushNoticeRecord);
                mainIntent.putExtra("minceType", minceType);
            }
            startActivity(mainIntent);
            // Only the main-screen branch finishes this activity. The binding branch leaves it on
            // the back stack.
            finish();
        } else {
            Intent newthirdIntent = new Intent(this, InputPhoneActivity.class);
            newthirdIntent.putExtra("phone", etLoginByPwdPhone.getText().toString());
            // Type 4 with thirdtype "1" selects the binding flow in InputPhoneActivity.
            newthirdIntent.putExtra("type", 4);
            newthirdIntent.putExtra("thirdtype", "1");
            if (needCompleteInfo) {
                newthirdIntent.putExtra("isnewthird", "1");
            }
            if (!minceType.equals("")) {
                newthirdIntent.putExtra("PushNoticeRecord", pushNoticeRecord);
                newthirdIntent.putExtra("minceType", minceType);
            }
            startActivity(newthirdIntent);
        }
    }

    /**
     * 保存用户信息到sp中
     */
    private void saveLoginRes(AppUser data) {
        // Stores the current pwd field, which after a password login is the hash. After a QQ or
        // WeChat login it is whatever value initViews loaded earlier.
        SPUtils.put("pwd", pwd);
        SPUtils.putBat(data);
    }

    /**
     * 启动登录
     */
    private void startLogin() {
        // The flags are reset before any load starts. All subscriptions deliver on the main
        // thread, so no callback can run before this method returns.
        mHasDialogInfoLoaded = false;
        mHasSkinInfoLoaded = false;
        mHasIMLogin = false;
        mHasUserInfoLoaded = false;
        loadUserInfo();
        loadDialogInfo();
        loadSkinInfo();
        loginIM();
    }

    /**
     * 获取皮肤信息
     */
    private void loadSkinInfo() {
        // With no stored user id, the skin step is marked done without calling gotoNextPage. The
        // later loginIM call covers that.
        String userId = SPUtils.getUserId();
        if (TextUtils.isEmpty(userId)) {
            mHasSkinInfoLoaded = true;
            return;
        }
        RetrofitService.getAPIService(IUserApi.class)
                .selectSkinConfig(userId, "800163")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(response -> {
                    // A null or unsuccessful response marks the step done right away. On success
                    // the step finishes only when SkinHelper calls the change listener registered
                    // before setSkinList.
                    if (response == null || !response.isSuccess()) {
                        mHasSkinInfoLoaded = true;
                        gotoNextPage();
                        return;
                    }
                    SkinHelper.getInstance().setOnSkinChangeListener(() -> {
                        mHasSkinInfoLoaded = true;
                        gotoNextPage();
                    });
                    SkinHelper.getInstance().setSkinList(response.getData());
                }, e -> {
                    mHasSkinInfoLoaded = true;
                    gotoNextPage();
                });
    }

    /**
     * 获取弹框信息
     */
    private void loadDialogInfo() {
        // Follows the same pattern as the skin load. An empty user id marks the step done, and any
        // response or error also marks it done. Popup data is stored only on success.
        String userId = SPUtils.getUserId();
        if (TextUtils.isEmpty(userId)) {
            mHasDialogInfoLoaded = true;
            return;
        }

        RetrofitService.getAPIService(ICommonApi.class)
                .getAppPopAdvUrl(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(response -> {
                    mHasDialogInfoLoaded = true;
                    if (response != null && response.isSuccess()) {
                        DialogInfoHelper.getInstance().setDialogInfoList(response.getData());
                    }
                    gotoNextPage();
                }, e -> {
                    mHasDialogInfoLoaded = true;
                    gotoNextPage();
                });

    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // These are the values putBat just saved from the login response. Without a logged-in
        // state, login type and user name, the step finishes at once.
        String loginType = SPUtils.getLoginType();
        String userName = SPUtils.getUserName();
        if (!SPUtils.isLogin() || TextUtils.isEmpty(loginType) || TextUtils.isEmpty(userName)) {
            mHasUserInfoLoaded = true;
            gotoNextPage();
            return;
        }
        RetrofitService.getAPIService(IUserApi.class)
                .getUserInfo(loginType, userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(
                        response -> {
                            mHasUserInfoLoaded = true;
                            if (response.isSuccess()) {
                                // Refreshes the stored user with fresh server data before
                                // gotoNextPage reads the phone.
                                SPUtils.putBat(response.getData());
                            }
                            gotoNextPage();
                        },
                        e -> {
                            mHasUserInfoLoaded = true;
                            gotoNextPage();
                        });
    }


    @Override
    public void loginSuccess(AppUser data, boolean needCompleteInfo) {

        this.needCompleteInfo = needCompleteInfo;
        //友盟统计
        Map<String, Object> map = SPUtils.getUMClickMap();
        map.put("userid", data.getUser_id());
        // Picks the analytics event name from loginType. The value "sms" matches no branch, so no
        // login event is sent for it.
        if (loginType == "phone") {
            MobclickAgent.onEventObject(mContext, "password_login", map);
        } else if (loginType == "weixin") {
            MobclickAgent.onEventObject(mContext, "wechat_login", map);
        } else if (loginType == "qq") {
            MobclickAgent.onEventObject(mContext, "qq_login", map);
        }

        // Saving must come before startLogin because the loads read the user id, login type and
        // user name from preferences.
        saveLoginRes(data);
        startLogin();
    }

    @Override
    public void loginFailed(String msg) {
        hideLoadingDialog();
        ToastUtils.showToast(msg);
    }

    @Override
    public void thirdLoginSuccess(AppUser data, boolean needCompleteInfo) {

        this.needCompleteInfo = needCompleteInfo;
        //友盟统计
        Map<String, Object> map = SPUtils.getUMClickMap();
        map.put("userid", data.getUser_id());
        if (loginType == "phone") {
            MobclickAgent.onEventObject(mContext, "password_login", map);
        } else if (loginType == "weixin") {
            MobclickAgent.onEventObject(mContext, "wechat_login", map);
        } else if (loginType == "qq") {
            MobclickAgent.onEventObject(mContext, "qq_login", map);
        }
        saveLoginRes(data);
        startLogin();
    }

    @Override
    public void thirdLoginFailed(int code, String msg) {
        hideLoadingDialog();
        // Shows the SDK or server error code alongside the message.
        ToastUtils.showToast("code=" + code + ",msg=" + msg);
    }

    @Override
    public void getCodeSuccess(SMSInfoRes data) {
        hideLoadingDialog();
        //友盟统计
        Map<String, Object> map = SPUtils.getUMClickMap();
        MobclickAgent.onEventObject(mContext, "get_sms", map);

        // Type 1 tells InputSmsActivity this is the SMS login flow. It receives the number typed
        // in the SMS panel.
        Intent intent = new Intent(this, InputSmsActivity.class);
        intent.putExtra("phone", etLoginBySmsPhone.getText().toString());
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void getCodeFailure(String msg) {
        hideLoadingDialog();
        ToastUtils.showToast(msg);
    }

    @Override
    protected void updateViews(boolean isRefresh) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still showing when the activity is destroyed.
        hideLoadingDialog();
    }
}
