/*
 * Shows a splash ad at launch and then sends the user to the guide, main or login screen. On
 * Android 6.0 and later, initViews first makes sure three runtime permissions are granted, and
 * only then fetches the ad into the splash container. After that, the ad SDK's callbacks drive
 * navigation. onADDismissed goes through next(), which shares the canJump flag with onPause and
 * onResume, so the jump happens only while the activity is in the foreground. onNoAD instead waits
 * out a minimum display time on the main-thread handler before calling gotoNextPage.
 */
package com.ixnoro.module

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi

import butterknife.OnClick

import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.setGone
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.im.ChatInfoPresenter
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.tencent.imsdk.v2.V2TIMCallback

class SplashNewAdvActivity : BaseActivity<IBasePresenter>(), SplashADListener {
    private var splashAD: SplashAD? = null
    private var container: ViewGroup? = null
    /**
     * Set false in onPause and true at the end of onResume. next() navigates only when the flag is
     * already true; otherwise it sets the flag, so a later next() or onResume does the navigation.
     */
    var canJump = false
    private var needStartDemoList = true
    /**
     * Minimum time in milliseconds the splash stays on screen when no ad loads; onNoAD uses it to
     * pick its delay.
     */
    private val minSplashTimeWhenNoAD = 1000
    /**
     * Main-looper handler for the delayed navigation posted by onNoAD; onDestroy clears its
     * pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var splashHolder: ImageView? = null

    override fun attachLayoutRes(): Int = R.layout.activity_splash_new_adv

    override fun initInjector() {}
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        /**
         * 如果targetSDKVersion >= 23，就要申请好权限。如果您的App没有适配到Android6.0（即targetSDKVersion < 23)，那么只需要在这里直接调用fetchSplashAD接口。
         */
        container = findViewById<View>(R.id.splash_container) as ViewGroup
        splashHolder = findViewById<View>(R.id.splash_holder) as ImageView
        // Runtime permission requests exist only from Android 6.0 (M); on older versions the ad is
        // fetched straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission()
        } else {
            fetchSplashAD(this, container!!, getPosId(), this, 0)
        }
    }

    /**
     * Returns the "pos_id" extra set by launch(), falling back to a fixed default when the extra
     * is null or empty. The elvis operator only satisfies the non-null return type, because posId
     * is non-empty after the check.
     */
    private fun getPosId(): String {
        var posId = intent.getStringExtra("pos_id")
        if (TextUtils.isEmpty(posId)) {
            posId = "6023737591304521"
        }
        return posId ?: ""
    }

    /**
     * 检查开屏广告所需的权限，缺少时先申请，全部具备时直接拉取广告
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint("NeedOnRequestPermissionsResult")
    private fun checkAndRequestPermission() {
        // Collects each of the three permissions not yet granted. If none are missing, the ad is
        // fetched at once; otherwise they are requested with code 1024, which
        // onRequestPermissionsResult checks.
        val lackedPermission: MutableList<String> = ArrayList()
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (lackedPermission.size == 0) {
            fetchSplashAD(this, container!!, getPosId(), this, 0)
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            val requestPermissions = lackedPermission.toTypedArray()
            requestPermissions(requestPermissions, 1024)
        }
    }

    /**
     * Returns false at the first DENIED result; an empty results array returns true.
     */
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Fetches the ad only for request code 1024 with every permission granted. Any other
        // outcome shows a toast, opens this app's system settings page and finishes the splash.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(this, container!!, getPosId(), this, 0)
        } else {
            Toast.makeText(
                this,
                "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                Toast.LENGTH_LONG
            ).show()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
            finish()
        }
    }


    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param posId         广告ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private fun fetchSplashAD(
        activity: Activity, adContainer: ViewGroup,
        posId: String, adListener: SplashADListener, fetchDelay: Int
    ) {
        // Records the fetch start time so onNoAD can measure how long loading took.
        fetchSplashADTime = System.currentTimeMillis()
        // This activity is passed as the listener, so ad progress comes back through the
        // SplashADListener overrides below.
        splashAD = SplashAD(activity, posId, adListener, fetchDelay)
        splashAD!!.fetchAndShowIn(adContainer)
    }

    @OnClick(R.id.tv_splash_new_skip)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_splash_new_skip -> {
                // Taps that FastClickUtils reports as too quick are ignored, so rapid repeat taps
                // do not call gotoNextPage again.
                if(FastClickUtils.isFastClicked()){
                    return
                }
                gotoNextPage()
            }
        }
    }

    override fun onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent")
    }

    override fun onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked")
    }

    override fun onADTick(millisUntilFinished: Long) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms")
    }

    override fun onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure")
    }

    /**
     * Written by fetchSplashAD just before the ad is requested; read in onNoAD.
     */
    private var fetchSplashADTime: Long = 0
    override fun onADLoaded(expireTimestamp: Long) {
        Log.i("AD_DEMO", "SplashADLoaded")
    }

    override fun onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed")
        // Routed through next() rather than gotoNextPage, so a dismissal that arrives while the
        // activity is paused waits for onResume.
        next()
    }

    override fun onNoAD(error: AdError) {
        findViewById<TextView>(R.id.tv_splash_new_skip).setGone()
        Log.i(
            "AD_DEMO", String.format(
                "LoadSplashADFail, eCode=%d, errorMsg=%s",
                error.errorCode,
                error.errorMsg
            )
        )
        // If the failure arrives after 300 ms, 300 is not greater than 1000, so the wait is the
        // full 1000 ms, not the remaining 700. If it arrives after 1500 ms, the wait is 0.
        val alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime //已经加载了多久
        val shouldDelayMills =
            if (alreadyDelayMills > minSplashTimeWhenNoAD) 0 else minSplashTimeWhenNoAD //加载未超过minSplashTimeWhenNoAD时再延迟minSplashTimeWhenNoAD
        handler.postDelayed({ gotoNextPage() }, shouldDelayMills.toLong()) //通过handler延迟跳转
    }

    /**
     * Two-step gate: the first call only sets canJump, and the second call navigates.
     */
    private fun next() {
        if (canJump) {
            gotoNextPage()
        } else {
            canJump = true
        }
    }

    private fun gotoNextPage() {
        // SPUtils.isFirstEnter() 判断是否首次进入
        // SPUtils.getLastVersionCode() < 500 判断为旧版本
        if (SPUtils.isFirstEnter() || SPUtils.getLastVersionCode() < 500) {
            startActivity(Intent(mContext, GuideActivity::class.java))
            SPUtils.setLastVersionCode(510)
            finish()
        } else {
            if (SPUtils.isLogin()) {
                // Logged-in users sign in to IM first. The error and success callbacks both open
                // the main page, so an IM login failure does not block entry.
                val chatInfoPresenter = ChatInfoPresenter()
                chatInfoPresenter.login(object : V2TIMCallback {
                    override fun onError(code: Int, desc: String) {
                        gotoMainPage()
                    }

                    override fun onSuccess() {
                        gotoMainPage()
                    }
                })
            } else {
                val intent = Intent(mContext, LoginActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit)
                finish()
            }
        }
    }

    private fun gotoMainPage() {
        val intent = Intent(mContext, MainActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit)
        finish()
    }

    override fun updateViews(isRefresh: Boolean) {}

    override fun onPause() {
        super.onPause()
        // Blocks navigation while the activity is not in the foreground.
        canJump = false
    }

    override fun onResume() {
        super.onResume()
        // canJump can only be true here if next() ran while the activity was paused, for example
        // when the ad was dismissed in the background. Calling next() then navigates. Setting the
        // flag afterwards lets a later dismissal navigate immediately.
        if (canJump) {
            next()
        }
        canJump = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending navigation posted by onNoAD so it does not run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 设置开屏页面不可返回
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returns true for the back and home key codes so default handling is skipped; other keys
        // go to the superclass.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) true else super.onKeyDown(
            keyCode,
            event
        )
    }

    companion object {
        /**
         * Starts the splash with the given position id, which getPosId reads back from the
         * "pos_id" extra.
         */
        fun launch(context: Context, posId: String) {
            val intent = Intent(context, SplashNewAdvActivity::class.java)
            intent.putExtra("pos_id", posId)
            context.startActivity(intent)
        }
    }
}
