/*
 * Runs the launch screen. On first run it shows a privacy dialog and waits for consent. On later
 * runs it initializes third-party SDKs at once, reads push extras from the launch intent, checks
 * for cached splash advertisement data, and starts four network loads: popup dialog info, skin
 * config, user info and privacy settings. Each load sets its own completion flag and calls
 * gotoNextPage, which acts as a join point: once the dialog, skin and user-info flags are set and
 * consent is given, it posts one delayed navigation. That navigation opens the splash
 * advertisement screen, the guide, the login screen, or a third-party splash ad that then leads to
 * the main screen, and it forwards push extras to whichever screen comes next.
 */
package com.ixnoro.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixnoro.R;
import com.ixnoro.RunApplication;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.advertisement.AdvData;
import com.ixnoro.api.server.ICommonApi;
import com.ixnoro.api.server.IMineApi;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.entity.PushNoticeRecord;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.im.uikit.utils.ScreenUtil;
import com.ixnoro.module.view.advertisement.IAdvView;
import com.ixnoro.presenter.advertisement.IAdvPresenter;
import com.ixnoro.presenter.impl.advertisement.AdvPresenter;
import com.ixnoro.utils.LogUtils;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.SpanUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.utils.account.UserInfoCache;
import com.ixnoro.utils.dialog.DialogInfoHelper;
import com.ixnoro.utils.skin.SkinHelper;
import com.ixnoro.widget.dialogfragment.DialogData;
import com.ixnoro.widget.dialogfragment.PrivacyDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SplashActivity extends BaseActivity<IAdvPresenter> implements IAdvView {
    private static final Log log = LogFactory.getLog(SplashActivity.class);

    /**
     * Set when loadDialogInfo succeeds, fails or is skipped for lack of a user id; gotoNextPage
     * will not navigate until it is true.
     */
    private boolean mHasDialogInfoLoaded = false;

    /**
     * Set on skip, on error or on an unsuccessful response, but after a successful response only
     * when SkinHelper fires its change listener, so navigation waits for the skin list to be
     * handed over.
     */
    private boolean mHasSkinInfoLoaded = false;

    /**
     * Set by loadUserInfo on skip, success or error; one of the three flags gotoNextPage waits on.
     */
    private boolean mHasUserInfoLoaded = false;

    /**
     * Set by loadUserPrivacyInfo; gotoNextPage does not wait on this flag, so navigation can be
     * posted before privacy settings arrive.
     */
    private boolean mHasUserPrivacyInfoLoaded = false;

    /**
     * True when SPUtils holds cached splash ad data; at navigation time it selects
     * SplashAdvActivity over the guide, login and main path.
     */
    private boolean mHasAdvData = false;

    /**
     * Host for the third-party splash view; looked up in createSplashAds each time an ad is
     * requested.
     */
    private ViewGroup mSplashContainer;
    //是否已经跳转到主页面
    private boolean isJumpToMain = false;
    private TTAdNative mTTAdNative;
    /**
     * Kept from the load callback so onDestroy can drop the reference.
     */
    private CSJSplashAd mSplashAd;
    private ImageView mSplashImage;

    /**
     * Push notification type from the launch extras; it stays empty without a push and becomes
     * null when the bundle lacks the key, and forwarding checks for both.
     */
    private String minceType = "";
    private PushNoticeRecord pushNoticeRecord = null;
    private int nums = 1;//启动页插屏需要等待的时间

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initInjector() {
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        // Defaults to true, so a fresh install with no stored value sees the privacy dialog.
        isFirstShowProtocol = SPUtils.get("is_first_show_protocol", true);
        if (isFirstShowProtocol) {
            PrivacyDialogFragment dialogFragment = new PrivacyDialogFragment();
            dialogFragment.setOnDialogClickListener(new PrivacyDialogFragment.OnDialogClickListener() {
                @Override
                public void onClose() {
                    // Declining closes the splash screen, so no SDK init or loading happens.
                    finish();
                }

                @Override
                public void onSure() {
                    // Must be cleared before loadThirdData, because gotoNextPage returns early
                    // while this is true and no loader could ever navigate; storing it makes later
                    // launches skip the dialog.
                    isFirstShowProtocol = false;
                    SPUtils.put("is_first_show_protocol", false);
                    // Third-party SDKs are initialized only after consent, in both branches.
                    RunApplication.getInstance().initThirdSdk();
                    loadThirdData();
                    // Usually returns early because loads are still pending; any repeated post is
                    // dropped by the mHasGoneNext check inside the delayed runnable.
                    gotoNextPage();
                }
            });
            dialogFragment.show(mActivity, "Privacy");
        } else {
            // The stored value is 0 until recorded, so permissions are requested only on the first
            // launch that reaches this branch, and 1 is then saved.
            if (SPUtils.get("IS_FIRST_LAUNCH", 0) == 0) {
                requestPermissions();
                SPUtils.put("IS_FIRST_LAUNCH", 1);
            }
            RunApplication.getInstance().initThirdSdk();
            loadThirdData();
        }
    }

    /**
     * 刷新用户信息
     */
    private void loadUserInfo() {
        // Skips the request when the user is logged out or the login type or user name is empty,
        // marking the step done so navigation is not blocked.
        String loginType = SPUtils.getLoginType();
        String userName = SPUtils.getUserName();
        if (!SPUtils.isLogin() || TextUtils.isEmpty(loginType) || TextUtils.isEmpty(userName)) {
            mHasUserInfoLoaded = true;
            gotoNextPage();
            return;
        }
        // The request runs on the io scheduler and results come back on the main thread, so flag
        // writes and gotoNextPage always happen on the main thread.
        RetrofitService.getAPIService(IUserApi.class).getUserInfo(loginType, userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(response -> {
                    // Success and error both mark the step done, so a failed request never stalls
                    // the splash screen.
                    mHasUserInfoLoaded = true;
                    if (response != null) {
                        // Saves the returned user data; a null response still counts as loaded.
                        SPUtils.putBat(response.getData());
                    }

                    gotoNextPage();
                }, throwable -> {
                    mHasUserInfoLoaded = true;

                    gotoNextPage();
                });


    }

    /**
     * 获取用户隐私设置信息
     */
    private void loadUserPrivacyInfo() {
        // The result is cached in UserInfoCache; both outcomes set the flag and call gotoNextPage.
        RetrofitService.getAPIService(IMineApi.class)
                .selectUserSetteings(SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(response -> {
                    mHasUserPrivacyInfoLoaded = true;
                    if (response != null) {
                        UserInfoCache.getInstance().setUserPrivacySetting(response.getData());
                    }
                    gotoNextPage();
                }, throwable -> {
                    mHasUserPrivacyInfoLoaded = true;
                    gotoNextPage();
                });
    }


    /**
     * 读取皮肤信息
     */
    private void loadSkinInfo() {
        String userId = SPUtils.getUserId();
        // Without a user id the skin request is skipped and the step counts as finished.
        if (TextUtils.isEmpty(userId)) {
            mHasSkinInfoLoaded = true;
            gotoNextPage();
            return;
        }
        RetrofitService.getAPIService(IUserApi.class).selectSkinConfig(userId, "800163")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(response -> {
                    if (response != null && response.isSuccess()) {
                        // The listener is set before setSkinList so that it is in place whenever
                        // handing over the list triggers it; completion then comes from this
                        // callback rather than from the response.
                        SkinHelper.getInstance().setOnSkinChangeListener(() -> {
                            mHasSkinInfoLoaded = true;
                            gotoNextPage();
                        });
                        SkinHelper.getInstance().setSkinList(response.getData());
                    } else {
                        // An unsuccessful response leaves the skin unchanged but still releases
                        // navigation.
                        mHasSkinInfoLoaded = true;
                        gotoNextPage();
                    }
                }, throwable -> {
                    mHasSkinInfoLoaded = true;
                    gotoNextPage();
                });
    }

    /**
     * 刷新弹窗信息
     */
    private void loadDialogInfo() {
        String userId = SPUtils.getUserId();
        // Without a user id no popup info is fetched and the step counts as finished.
        if (TextUtils.isEmpty(userId)) {
            mHasDialogInfoLoaded = true;
            gotoNextPage();
            return;
        }
        RetrofitService.getAPIService(ICommonApi.class).getAppPopAdvUrl(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(response -> {
                    mHasDialogInfoLoaded = true;
                    if (response != null && response.isSuccess()) {
                        // Only successful responses replace the popup list; failures keep whatever
                        // DialogInfoHelper already had.
                        DialogInfoHelper.getInstance().setDialogInfoList(response.getData());
                    }
                    gotoNextPage();
                }, throwable -> {
                    mHasDialogInfoLoaded = true;
                    gotoNextPage();
                });
    }

    private void loadAdv() {
        // The presenter is assigned here because initInjector is empty.
        mPresenter = new AdvPresenter(this);
        // No network call is made here; only cached ad data decides mHasAdvData.
        AdvData advData = SPUtils.getSplashAdvData();
        if (advData != null) {
            //记录插屏广告应停留的时间
            nums = advData.getSeq();
            mHasAdvData = true;
        } else {
            //不显示广告了
            mHasAdvData = false;
        }
    }

    /**
     * 初始化第三方数据
     */
    private void loadThirdData() {
        String intentData = getIntent().getData() != null ? getIntent().getData().toString() : null;
        if (TextUtils.isEmpty(intentData) && getIntent().getExtras() != null) {
            getIntent().getExtras().getString("JMessageExtra");
        }
        // push推送点击
        Bundle bundle = getIntent().getExtras();
        // Push clicks deliver the notification type and record as extras; both are kept so they
        // can be forwarded to the next screen.
        if (null != bundle) {
            minceType = bundle.getString("minceType");
            ToastUtils.showToast(minceType);
            pushNoticeRecord = bundle.getParcelable("PushNoticeRecord");
        }
        // Runs before the loaders because their skip paths call gotoNextPage synchronously, so
        // mHasAdvData is already set when any navigation is posted.
        loadAdv();
        loadDialogInfo();
        loadSkinInfo();
        loadUserInfo();
        loadUserPrivacyInfo();
    }

    /**
     * Overwritten from preferences in initViews; while true, gotoNextPage does nothing.
     */
    private boolean isFirstShowProtocol = true;

    //是否已经执行过跳转
    private boolean mHasGoneNext = false;

    /**
     * 输出虚拟导航栏的显示状态和高度
     */
    private static void logNavBarState(boolean hasNavBar, int navBarHeight) {
        // Formats both values into a single informational log line.
        LogUtils.i(String.format("虚拟导航栏是否显示：%s，高度为：%s",
                hasNavBar, navBarHeight));
    }

    /**
     * 展示用户协议对话框
     */
    private void showProtocolDialog() {
        // Builds a message with a clickable policy title that opens the policy page in H5Activity,
        // between two spans of plain text.
        SpannableStringBuilder ssbProtocol;
        ssbProtocol = new SpanUtils()
                .append("感谢您信任并使用示例应用。\n为了更好的保护您的利益，同时遵守相关监管要求，特就")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.black_heavy))
                .append("《示例应用隐私政策》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        H5Activity.goH5(SplashActivity.this, "http://www.app-site.example/activity/privacy.html", "示例应用隐私政策");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Styles the link in the primary color without the default underline.
                        ds.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        ds.setUnderlineText(false);
                    }
                })
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .append("\n向您说明如下: \n" +
                        "1.为向您提供基础服务，我们会遵循正当、合法、必要的原则收集和使用必要的信息；\n" +
                        "2.未经您的授权同意，我们不会将您的信息共享给第三方或用于您未授权的其他用途；\n" +
                        "3.我们将严格按照《示例应用隐私政策》为您提供服务，并以专业的技术为你的信息安全保驾护航。")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.black_heavy))
                .create();

        // Non-cancelable, so the user must choose: accept stores consent and continues, reject
        // finishes the activity.
        showAlertDialog(new DialogData()
                .setMessage(ssbProtocol)
                .setCancelable(false)
                .setPositiveButtonText("同意")
                .setNegativeButtonText("拒绝")
                .setTextCenter(false)
                .setTag("user_protocol")
                .setOnPositiveButtonClickListener(view -> {
                    isFirstShowProtocol = false;
                    SPUtils.put("is_first_show_protocol", false);

                    RunApplication.getInstance().initThirdSdk();

                    // On the first launch this asks for permissions instead of navigating; on
                    // later launches it proceeds to gotoNextPage.
                    if (SPUtils.get("IS_FIRST_LAUNCH", 0) == 0) {
                        requestPermissions();
                        SPUtils.put("IS_FIRST_LAUNCH", 1);
                    } else {
                        gotoNextPage();
                    }
                })
                .setOnNegativeButtonClickListener(view -> finish()));

    }

    private void gotoNextPage() {
        // Called by every loader; proceeds only after the last of the dialog, skin and user-info
        // loads reports in.
        if (!mHasDialogInfoLoaded) {
            return;
        }

        if (!mHasSkinInfoLoaded) {
            return;
        }
        if (!mHasUserInfoLoaded) {
            return;
        }

        // Consent gates navigation even when all loads have finished.
        if(isFirstShowProtocol){
            return;
        }

        // Several loaders can pass the checks, so more than one delayed navigation may be posted;
        // the check inside drops the later ones once the first has started navigating.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After an earlier post has already started navigating, a second run must not
                // start another screen.
                if (isFinishing() || mHasGoneNext) {
                    return;
                }
                mHasGoneNext = true;
                // Cached ad data sends the user to the advertisement screen with a fade and skips
                // the guide and login checks.
                if (mHasAdvData) {
                    Intent intent = new Intent(mContext, SplashAdvActivity.class);
                    // Push extras are attached only when a push type was delivered.
                    if (minceType != null && !minceType.equals("")) {
                        intent.putExtra("PushNoticeRecord", pushNoticeRecord);
                        intent.putExtra("minceType", minceType);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_entry, R.anim.fade_exit);
                    finish();
                } else {
                    SPUtils.setNotFirstGuide();
                    if (SPUtils.isFirstGuide()) {
                        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                        SPUtils.setLastVersionCode(6050);
                        finish();
                    } else {
                        if (SPUtils.isLogin()) {
                            //判断是否成功获取到手机号
                            String phone = SPUtils.getPhone();
                            boolean onekeyLogin = false;
                            // The length check protects substring; for example "9991234" marks a
                            // one-key login and opens the login screen, "999" is too short and
                            // goes to gotoMainPage, and an empty phone also leads to login.
                            if (phone.length() > 3) {
                                if ("999".equals(phone.substring(0, 3))) {
                                    onekeyLogin = true;
                                }
                            }

                            if (!onekeyLogin && !TextUtils.isEmpty(phone)) {
                                // The main screen is reached only through the splash ad flow
                                // started here.
                                gotoMainPage();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                if (minceType != null && minceType != "") {
                                    intent.putExtra("PushNoticeRecord", pushNoticeRecord);
                                    intent.putExtra("minceType", minceType);
                                }
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit);
                                finish();
                            }
                        } else {
                            SPUtils.getPhone();
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            if (minceType != null && minceType != "") {
                                intent.putExtra("PushNoticeRecord", pushNoticeRecord);
                                intent.putExtra("minceType", minceType);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit);
                            finish();
                        }
                    }
                }
            }
        }, 500);

    }



    /**
     * 跳转首页
     */
    private void gotoMainPage() {
        // Shows a third-party splash ad first; jumpToMain is then called from the ad callbacks.
        createSplashAds();
    }

    private void jumpToMain() {
        // Final step of every ad outcome; push extras travel along and the splash screen closes.
        Intent intent = new Intent(this, MainActivity.class);
        if (minceType != null && !minceType.equals("")) {
            intent.putExtra("PushNoticeRecord", pushNoticeRecord);
            intent.putExtra("minceType", minceType);
        }
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit);
        this.finish();
    }

    /**
     * 等待穿山甲SDK就绪后加载开屏广告
     */
    private void initAdSDKInBackground() {
        // Checks readiness once, then once more after one second; if the SDK is still not ready it
        // falls back to gotoMainPage.
        if (TTAdSdk.isSdkReady()) {
            //SDK已经初始化，直接加载开屏广告
            createSplashAds();
        } else {
            //一秒后再次检查SDK是否就绪
            new Handler().postDelayed(() -> {
                if (TTAdSdk.isSdkReady()) {
                    createSplashAds();
                } else {
                    gotoMainPage();
                }
            }, 1000);
        }
    }


    private void createSplashAds() {
        mSplashContainer = (ViewGroup) findViewById(R.id.splash_container);
        mSplashImage = (ImageView) findViewById(R.id.iv_splash_image);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = null;
        int width = ScreenUtil.getScreenWidth(SplashActivity.this);
        int height = ScreenUtil.getScreenHeight(SplashActivity.this);
        // Requests a full-screen ad sized from the screen width and height, using the preload load
        // type.
        adSlot = new AdSlot.Builder().setCodeId("YOUR_SPLASH_CODE_ID").
                setImageAcceptedSize(width, height).setExpressViewAcceptedSize(width, height).
                setAdLoadType(TTAdLoadType.PRELOAD).build();
        // The trailing 3000 is the load timeout in milliseconds.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd splashAd) {
                // Kept for onDestroy; the static splash image is hidden so it does not cover the
                // ad.
                mSplashAd = splashAd;
                mSplashImage.setVisibility(View.GONE);
                showSplashAd(splashAd);
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Load and render failures share isJumpToMain, so together they open the main
                // screen at most once.
                if (!isJumpToMain) {
                    isJumpToMain = true;
                    jumpToMain();
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd splashAd) {
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError csjAdError) {
                if (!isJumpToMain) {
                    isJumpToMain = true;
                    jumpToMain();
                }
            }
        }, 3000);

    }

    private void showSplashAd(CSJSplashAd splashAd) {
        //显示开屏广告
        splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                // Closing the ad, whether skipped or finished, moves on to the main screen.
                jumpToMain();
            }
        });
        // With no view, the container is left unchanged.
        View view = splashAd.getSplashView();
        if (view != null) {
            mSplashContainer.removeAllViews();
            mSplashContainer.addView(view);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the ad reference when the activity is destroyed.
        if (mSplashAd != null) {
            mSplashAd = null;
        }
    }

    @Override
    public void successLoadAdv(List<AdvData> advList) {
    }

    @Override
    public void failLoadAdv(String message) {

    }

    private void requestPermissions() {
    }

}
