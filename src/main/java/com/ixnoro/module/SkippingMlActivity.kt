package com.ixnoro.module

import android.bluetooth.BluetoothAdapter
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.SkippingMlCountDownEvent
import com.ixnoro.event.SkippingMlstartEvent
import com.ixnoro.ext.init
import com.ixnoro.fragments.SkippingTrainMlFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.widget.dialogfragment.BluetoothListFragment
import com.ralvadex.bluetoothlib.sdk.SkipSDKManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 智能跳绳（SDK 绳）：连接跳绳后，按时长、按个数、自由跳三种模式训练。
 * 页面收到 SkippingMlCountDownEvent 后显示 3…2…1，再发 SkippingMlstartEvent 让对应模式开始。
 */
class SkippingMlActivity : BaseActivity<IBasePresenter>() {

    companion object {
        private var connected = false

        /** 是否已连上跳绳（选中扫描到的设备即算连上，离开页面即断开）。 */
        @JvmStatic
        fun isConnect(): Boolean = connected
    }

    private val handler = Handler(Looper.getMainLooper())
    private var countDownRunnable: Runnable? = null

    override fun attachLayoutRes(): Int = R.layout.activity_skipping_ml

    override fun initInjector() {
    }

    override fun isRegistEventBus(): Boolean = true

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_skipping_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_skipping_device).setOnClickListener { showDeviceList() }

        val titles = arrayListOf("按时长", "按个数", "自由跳")
        val fragments = arrayListOf<Fragment>(
            SkippingTrainMlFragment.getInstance(SkippingTrainMlFragment.TYPE_TIME),
            SkippingTrainMlFragment.getInstance(SkippingTrainMlFragment.TYPE_COUNT_DOWN),
            SkippingTrainMlFragment.getInstance(SkippingTrainMlFragment.TYPE_FREE)
        )
        val viewPager = findViewById<ViewPager2>(R.id.vp2_skipping)
        viewPager.init(this, fragments)
        viewPager.offscreenPageLimit = fragments.size - 1
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_skipping), viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun showDeviceList() {
        val dialog = BluetoothListFragment("2", BluetoothAdapter.getDefaultAdapter())
        dialog.setSelectMlCallback { info ->
            connected = true
            findViewById<TextView>(R.id.tv_skipping_device).text = "已连接：${info.bleName}"
            dialog.dismiss()
        }
        dialog.show(this, "skipping_ml_devices")
    }

    /**
     * 3…2…1 倒计时，结束后通知 type 对应的模式开始；倒计时中再次收到会重新开始计数。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountDown(event: SkippingMlCountDownEvent) {
        val countdown = findViewById<TextView>(R.id.tv_skipping_countdown)
        countDownRunnable?.let { handler.removeCallbacks(it) }
        var remain = 3
        countdown.visibility = View.VISIBLE
        countdown.text = remain.toString()
        val runnable = object : Runnable {
            override fun run() {
                remain--
                if (remain > 0) {
                    countdown.text = remain.toString()
                    handler.postDelayed(this, 1000)
                } else {
                    countdown.visibility = View.GONE
                    countDownRunnable = null
                    SkippingMlstartEvent(event.type).post()
                }
            }
        }
        countDownRunnable = runnable
        handler.postDelayed(runnable, 1000)
    }

    override fun onDestroy() {
        countDownRunnable?.let { handler.removeCallbacks(it) }
        SkipSDKManager.getInstance().stopSkip()
        connected = false
        super.onDestroy()
    }
}
