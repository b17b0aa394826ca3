/*
 * Sets up the app when a process starts and owns its global state. onCreate first fixes the
 * WebView data directory for every process. Only in the main process does it then open the
 * database and start crash reporting, the injector, networking, toasts, downloaders, optional push
 * and the video player, and register a lifecycle callback. That callback keeps the AppManager
 * stack, reports IM foreground and background, and hooks the IM event listener. IM, push and the
 * consent-gated SDKs start later on demand, each behind a flag so repeated calls do nothing.
 * logout signs out of IM, clears saved login data and returns to the login screen.
 */
package com.ixnoro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.dl7.downloaderlib.FileDownloader;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.framwork.rxbus.RxBus;
import com.framwork.utils.AppUtil;
import com.framwork.utils.ToastUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.components.DaggerApplicationComponent;
import com.ixnoro.injector.modules.ApplicationModule;
import com.ixnoro.local.table.DaoMaster;
import com.ixnoro.local.table.DaoSession;
import com.ixnoro.module.SplashActivity;
import com.ixnoro.module.im.ChatActivity;
import com.ixnoro.module.im.ChatInfoPresenter;
import com.ixnoro.module.im.ConversationListActivity;
import com.ixnoro.module.im.uikit.TUIKit;
import com.ixnoro.module.im.uikit.base.IMEventListener;
import com.ixnoro.module.im.uikit.config.CustomFaceConfig;
import com.ixnoro.module.im.uikit.config.GeneralConfig;
import com.ixnoro.module.im.uikit.config.TUIKitConfigs;
import com.ixnoro.module.im.uikit.modules.conversation.ConversationManagerKit;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.event.LocationEvent;
import com.ixnoro.utils.DeviceIdUtil;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.MessageNotification;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.greendao.database.Database;

/**
 * Application entry point. Most setup runs only in the main process, so the static getters return
 * null in any other process.
 */
public class RunApplication extends Application {
	private static final String TAG = "RunApplication";
	private static RunApplication sInstance;
	private static Context sContext;
	private static final String DB_NAME = "cat-db";       //数据库的名称
	/**
	 * Opened in _initDatabase and passed to ApplicationModule; it stays null outside the main
	 * process.
	 */
	private DaoSession mDaoSession;
	/**
	 * Cache for getUUID, where an empty string means the ID has not been read yet.
	 */
	private static String uuid = "";
	/**
	 * The same process-wide bus that every RxBus.getDefault caller gets, handed to the injector
	 * module.
	 */
	private RxBus mRxBus = RxBus.getDefault();
	private static ApplicationComponent sAppComponent;
	/**
	 * The last value passed to setLocationEvent, null until something sets it.
	 */
	private static LocationEvent locationEvent ;
	/**
	 * Set only when IM initialisation succeeds. onActivityResumed, doForeground and doBackground
	 * all read it.
	 */
	private boolean mIsIMInited = false;
	private boolean mIsJpushInited = false;
	/**
	 * Guards initThirdSdk, so those SDKs start at most once per process.
	 */
	private boolean mIsThirdSdkInited = false;

	public boolean hasIMInited() {
		return mIsIMInited;
	}


	/**
	 * Null outside the main process, and before onCreate reaches the main-process branch.
	 */
	public static RunApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 解决android P web多进程问题
		initWebView();

		// 以下逻辑，仅当前应用的主进程会进入，若有其他子进程，不会进入
		final String currentProcName = AppUtil.getProcessName(this);
		// The main process is named after the package. A null process name fails this test, so all
		// of the setup below is skipped.
		if (getPackageName().equals(currentProcName)) {
			LogAppUtil.init();
			LogAppUtil.d(TAG, "isMainProcess");
			sContext = this;
			sInstance = this;
			MultiDex.install(this);

			// The database must be opened before the injector, because ApplicationModule is built
			// with mDaoSession and would get null otherwise.
			_initDatabase();
			_initBugly();
			_initInjector();
			_initConfig();
			_initPlayer();
			// Registered last, so activity tracking starts only after the rest of main-process
			// setup. Other processes never track activities.
			registerActivityListener();
		}

	}

	/**
	 * Idempotent: once IM is initialised, later calls report success at once without fetching the
	 * key again. The callback may be null. Initialisation waits for the asynchronous sdkAppId
	 * lookup.
	 */
	public void initTencentIM(V2TIMCallback callback) {
		if (mIsIMInited) {
			if (callback != null) {
				callback.onSuccess();
			}
			return;
		}
		// The flag is checked only before the fetch, so calls made while a fetch is pending each
		// start their own fetch.
		new ChatInfoPresenter().getSdkKey(new V2TIMValueCallback<Integer>() {
			@Override
			public void onError(int code, String desc) {
				// On a failed key fetch, mIsIMInited stays false, so a later call tries again.
				if (callback != null) {
					callback.onError(code, "im init failed for failing get key:" + desc);
				}
			}

			@Override
			public void onSuccess(Integer sdkAppId) {
				// config
				TUIKitConfigs configs = TUIKit.getConfigs();
				// The SDK, face and general configs are filled in before init, because TUIKit.init
				// takes this configs object.
				configs.setSdkConfig(new V2TIMSDKConfig());
				configs.setCustomFaceConfig(new CustomFaceConfig());
				configs.setGeneralConfig(new GeneralConfig());

				configs.setEnableGroupLiveEntry(false);
				// sContext is the application, set only in onCreate's main-process branch, so this
				// path depends on that setup having run.
				TUIKit.init(sContext, sdkAppId, configs);
				Log.d(TAG, "IM初始化完毕");
				// The flag is set only after TUIKit.init, so hasIMInited() is false while the key
				// request is pending.
				mIsIMInited = true;
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	private void initWebView() {
		// setDataDirectorySuffix exists only from Android P, so older versions do nothing here.
		// WebView needs the suffix before any WebView is created in the process, which is why this
		// runs first in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String processName = AppUtil.getProcessName(this);
			// The main process keeps the default directory. Every other process gets a directory
			// named by its process name.
			if (!getPackageName().equals(processName)) {
				//判断不等于默认进程名称
				WebView.setDataDirectorySuffix(processName);
			}
		}
	}

	private void _initBugly() {
		CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);
		Context context = getApplicationContext();
		// 获取当前包名
		String packageName = context.getPackageName();
		// 获取当前进程名
		String processName = Utils.getProcessName(android.os.Process.myPid());
		// 设置是否为上报进程
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		// Only the main process uploads crash reports. A process name that cannot be read is
		// treated as the main process.
		strategy.setUploadProcess(processName == null || processName.equals(packageName));

		// The third argument turns on the crash SDK's debug logging. The strategy limits uploads
		// to the main process.
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);

	}

	/**
	 * Global player setting: every video view in the app uses the IJK player factory, with player
	 * logging off.
	 */
	private void _initPlayer() {
		// 播放器配置，注意：此为全局配置
		VideoViewManager.setConfig(VideoViewConfig.newBuilder()
				.setLogEnabled(false)
				.setPlayerFactory(IjkPlayerFactory.create())
				.build());
	}

	/**
	 * Null until _initInjector runs, so callers in other processes or before onCreate get null.
	 */
	public static ApplicationComponent getAppComponent() {
		return sAppComponent;
	}

	public static Context getContext() {
		return sContext;
	}

	public static String getUUID() {
		// The device ID is read lazily and cached. An empty result is fetched again on the next
		// call. This depends on sContext, which is set only in the main process.
		if (TextUtils.isEmpty(uuid)) {
			uuid = DeviceIdUtil.getDeviceId(getContext());
		}
		return uuid;
	}

	public static LocationEvent getLocationEvent() {
		return locationEvent;
	}

	/**
	 * A plain static field: the last value set is what getLocationEvent returns to every caller.
	 */
	public static void setLocationEvent(LocationEvent locationEvent) {
		RunApplication.locationEvent = locationEvent;
	}

	private void _initInjector() {
		// The module gets this application, the shared bus and the session opened just before this
		// call.
		sAppComponent = DaggerApplicationComponent.builder()
				.applicationModule(new ApplicationModule(this, mRxBus, mDaoSession)).build();
	}

	private void _initDatabase() {
		/**
		 * 配置数据库
		 */
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME, null);
		final Database db = helper.getWritableDb();
		mDaoSession = new DaoMaster(db).newSession();
		// This clears the session's cached entities, not the stored tables.
		mDaoSession.clear();
		// RoomHelper is initialised after the session, as part of the same database setup step.
		com.ixnoro.database.RoomHelper.init(this);
	}

	private void _initConfig() {
		RetrofitService.init();
		ToastUtils.init(this);
		FileDownloader.init(this);
		// Two downloader libraries are set up, one from the dl7 package and the liulishuo
		// FileDownloader, both with this application.
		com.liulishuo.filedownloader.FileDownloader.setup(this);
		// A missing is_login entry reads as false, so a fresh install does not start push here.
		boolean isLogin = SPUtils.get("is_login", Boolean.valueOf(false)).booleanValue();
		LogAppUtil.d(TAG, "IS_LOGIN=" + isLogin);
		// Push starts at launch only for a user who was logged in on a previous run. Otherwise
		// initJPush is called after login.
		if (isLogin) {
			initJPush();
		}
	}

	public void initJPush() {
		// The guard stops JPush being initialised twice when login follows a launch that already
		// started it.
		if (mIsJpushInited) {
			return;
		}
		//极光推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// The flag is set only after init returns, so an init that throws leaves it false and a
		// later call tries again.
		mIsJpushInited = true;
	}


	/**
	 * 用户同意隐私政策后才初始化的第三方SDK（统计、广告），启动页在用户同意后调用
	 */
	public void initThirdSdk() {
		if (mIsThirdSdkInited) {
			return;
		}
		//友盟统计
		UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "official", UMConfigure.DEVICE_TYPE_PHONE, "");
		//穿山甲广告，启动页等待 TTAdSdk.isSdkReady() 后加载开屏广告
		TTAdSdk.init(this, new TTAdConfig.Builder()
				.appId("YOUR_PANGLE_APP_ID")
				.appName(getString(R.string.app_name))
				.build());
		// The start result only reaches the log. The flag below is set without waiting for the
		// result.
		TTAdSdk.start(new TTAdSdk.Callback() {
			@Override
			public void success() {
				LogAppUtil.d(TAG, "TTAdSdk start success");
			}

			@Override
			public void fail(int code, String msg) {
				LogAppUtil.d(TAG, "TTAdSdk start fail: " + code + "=" + msg);
			}
		});
		mIsThirdSdkInited = true;
	}

	/**
	 * 注册监听器以对Activity进行堆栈式管理
	 */
	private void registerActivityListener() {
		// ICE_CREAM_SANDWICH is API 14, where activity lifecycle callbacks first appeared. Below
		// it, no activity is tracked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			registerActivityLifecycleCallbacks(new StatisticActivityLifecycleCallback());
		}
	}

	/**
	 * One instance per main process, registered in onCreate. Its two flags carry across all
	 * activities.
	 */
	class StatisticActivityLifecycleCallback implements ActivityLifecycleCallbacks {
		/**
		 * Written by each background report from the activity's isChangingConfigurations, then
		 * read and cleared by the next doForeground.
		 */
		private boolean isChangingConfiguration;
		/**
		 * False until the first activity of this process is created.
		 */
		private boolean mHasCreatedActivity;

		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {
			// Every created activity is pushed onto the AppManager stack, and onActivityDestroyed
			// takes it off again.
			AppManager.getInstance().addActivity(activity);
			// A non-null bundle on the first activity of this process means the app is being
			// restored from saved state. The app is sent back through the splash screen to rebuild its state.
			if (bundle != null && !mHasCreatedActivity) {
				Intent intent = new Intent(activity, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			// Set after the check, so only the first creation in a process can trigger the splash
			// relaunch.
			mHasCreatedActivity = true;
			//消息回调
			TUIKit.addIMEventListener(mIMEventListener);
		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		/**
		 * A conversation screen resumed with IM ready counts as foreground. Any other resume,
		 * including every resume before IM is ready, goes to doBackground, which then returns
		 * early.
		 */
		@Override
		public void onActivityResumed(Activity activity) {
			//进入会话页面时切回前台并消除Timeout通知，否则按后台处理
			if (hasIMInited()
					&& (activity instanceof ConversationListActivity || activity instanceof ChatActivity)) {
				doForeground();
			} else {
				doBackground(activity);
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// The destroyed activity leaves the stack through finishActivity.
			AppManager.getInstance().finishActivity(activity);
		}

		/**
		 * This reports the total unread count for offline push. It also records whether the
		 * activity is changing configuration, so a rotation is not later treated as a real return
		 * to the foreground.
		 */
		private void doBackground(Activity activity) {
			if (!hasIMInited()) {
				Log.d(TAG, "activity enter background,im未初始化");
				return;
			}
			Log.d(TAG, "application enter background");
			// The current unread total is sent with the background report, and the report's result
			// is only logged.
			int unReadCount = ConversationManagerKit.getInstance().getUnreadTotal();
			V2TIMManager.getOfflinePushManager().doBackground(unReadCount, new V2TIMCallback() {
				@Override
				public void onError(int code, String desc) {
					Log.d(TAG, "doBackground err = " + code + ", desc = " + desc);
				}

				@Override
				public void onSuccess() {
					Log.d(TAG, "doBackground success");
				}
			});
			isChangingConfiguration = activity.isChangingConfigurations();
		}

		private void doForeground() {
			if (!hasIMInited()) {
				Log.d(TAG, "activity enter foreground,im未初始化");
				return;
			}
			// After a configuration change, the foreground report and the timeout cancel are
			// skipped once. The flag is then reset so the next resume is handled normally.
			if (!isChangingConfiguration) {
				Log.d(TAG, "application enter foreground");
				V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
					@Override
					public void onError(int code, String desc) {
						Log.d(TAG, "doForeground err = " + code + ", desc = " + desc);
					}

					@Override
					public void onSuccess() {
						Log.d(TAG, "doForeground success");
					}
				});
				MessageNotification.getInstance().cancelTimeout();
			}
			isChangingConfiguration = false;
		}
	}

	/**
	 * Static listener that the activity callback adds on every activity creation. It uses
	 * getContext and getInstance, so it relies on the main-process statics being set.
	 */
	private static IMEventListener mIMEventListener = new IMEventListener() {
		@Override
		public void onNewMessage(V2TIMMessage msg) {
			Log.d(TAG, "msg.getElemType():" + msg.getElemType());
			//收到消息后进行通知提示
			if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS && msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
				// The stack top is the most recently created activity that has not been destroyed.
				Activity activity = AppManager.getInstance().getTopActivity();
				// No notification is shown while a conversation screen is on top, because the
				// message is already visible there.
				if (activity != null && (activity instanceof ConversationListActivity || activity instanceof ChatActivity)) {
					return;
				}
				//当前不在会话页面时发通知栏提醒
				MessageNotification.getInstance().notify(msg);
			}
		}

		@Override
		public void onForceOffline() {
			// getContext is non-null here only in the main process after onCreate has run.
			ToastUtils.showToast(getContext().getString(R.string.repeat_login_tip));
			// When the account is forced offline by another login, the same logout path as a
			// manual logout is used.
			RunApplication.getInstance().logout();
		}


	};


	public void logout() {
		ChatInfoPresenter presenter = new ChatInfoPresenter();
		// Local data is cleared whether or not the IM logout succeeds, so the user always ends up
		// on the login screen.
		presenter.logout(new V2TIMCallback() {
			@Override
			public void onError(int code, String desc) {
				Log.d(TAG, "退出登录失败： " + code + "=" + desc);
				clearData();
			}

			@Override
			public void onSuccess() {
				clearData();
			}
		});

	}

	/**
	 * Runs on both IM logout outcomes: it removes saved login data, finishes every tracked screen,
	 * then starts the login screen.
	 */
	private void clearData(){
		// Removing is_login stops the next cold start from initialising JPush.
		SPUtils.remove("pwd");
		SPUtils.remove("is_login");
		AppManager.getInstance().finishAllActivity();
		Intent intent = new Intent(sContext, LoginActivity.class);
		// Launching from an activity keeps the normal task stack. The application context needs
		// FLAG_ACTIVITY_NEW_TASK to start an activity.
		Activity activity = AppManager.getInstance().getTopActivity();
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}
}
