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
import com.ixnoro.event.SkippingBackEvent
import com.ixnoro.event.SkippingDataEvent
import com.ixnoro.event.SkippingstartEvent
import com.ixnoro.ext.init
import com.ixnoro.fragments.SkippingTrainFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.widget.dialogfragment.BluetoothListFragment
import com.ralvadex.bluetoothlib.sdk.SkipSDKManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 蓝牙跳绳（旧版页面）：连接跳绳后，按时长、按个数、自由跳三种模式训练（SkippingTrainFragment）。
 * 训练页发来的 SkippingDataEvent 转给跳绳：3 按时长（time 秒）、4 按个数（count）、5 自由跳
 * （isEnd 为 true 时只是结束清空），2 暂停，1 结束（暂停中收到则是继续）。开始前显示 3…2…1，
 * 再发 SkippingstartEvent；跳绳回传的已跳个数以 SkippingBackEvent 发回训练页。
 */
class SkippingActivity : BaseActivity<IBasePresenter>() {

    companion object {
        private var connected = false

        /** 最大连续跳次(次数) */
        @JvmField
        var continuousMax = 0

        /** 中断次数 */
        @JvmField
        var breakCount = 0

        /** 是否已连上跳绳（选中扫描到的设备即算连上，离开页面即断开）。 */
        @JvmStatic
        fun isConnect(): Boolean = connected
    }

    private val handler = Handler(Looper.getMainLooper())
    private var countDownRunnable: Runnable? = null
    private var paused = false
    private var streak = 0
    private var lastJumps = 0
    private var jumpsAtTick = 0
    private var lastTime = 0

    override fun attachLayoutRes(): Int = R.layout.activity_skipping

    override fun initInjector() {
    }

    override fun isRegistEventBus(): Boolean = true

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_skipping_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_skipping_device).setOnClickListener { showDeviceList() }

        val titles = arrayListOf("按时长", "按个数", "自由跳")
        val fragments = arrayListOf<Fragment>(
            SkippingTrainFragment.getInstance(SkippingTrainFragment.TYPE_TIME),
            SkippingTrainFragment.getInstance(SkippingTrainFragment.TYPE_COUNT_DOWN),
            SkippingTrainFragment.getInstance(SkippingTrainFragment.TYPE_FREE)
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
        dialog.show(this, "skipping_devices")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkippingData(event: SkippingDataEvent) {
        val sdk = SkipSDKManager.getInstance()
        when (event.type) {
            1 -> if (paused) paused = false else stop()
            2 -> paused = true
            3 -> countDown(SkippingTrainFragment.TYPE_TIME, event.time) {
                sdk.goSkipTime(event.time) { num, times -> onRope(SkippingTrainFragment.TYPE_TIME, num, times) }
            }
            // 按个数时跳绳回传的是还剩几个
            4 -> countDown(SkippingTrainFragment.TYPE_COUNT_DOWN, 0) {
                sdk.goSkipCount(event.count) { num, times -> onRope(SkippingTrainFragment.TYPE_COUNT_DOWN, event.count - num, times) }
            }
            5 -> if (event.isEnd) stop() else countDown(SkippingTrainFragment.TYPE_FREE, 0) {
                sdk.goSkipFree { num, times -> onRope(SkippingTrainFragment.TYPE_FREE, num, times) }
            }
        }
    }

    /**
     * 3…2…1 倒计时，结束后让跳绳开始并通知 type 对应的模式；倒计时中再次收到会重新开始计数。
     */
    private fun countDown(type: Int, startTime: Int, begin: () -> Unit) {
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
                    paused = false
                    continuousMax = 0
                    breakCount = 0
                    streak = 0
                    lastJumps = 0
                    jumpsAtTick = 0
                    lastTime = startTime
                    begin()
                    SkippingstartEvent(type).post()
                }
            }
        }
        countDownRunnable = runnable
        handler.postDelayed(runnable, 1000)
    }

    /**
     * 跳绳回传（每跳一次、每过一秒）：每多跳一个连跳加一；整整一秒没有新跳算一次中断，连跳从零再数。
     */
    private fun onRope(type: Int, jumps: Int, time: Int) {
        if (jumps > lastJumps) {
            streak += jumps - lastJumps
            if (streak > continuousMax) continuousMax = streak
        }
        lastJumps = jumps
        if (time != lastTime) {
            if (jumps == jumpsAtTick && streak > 0) {
                breakCount++
                streak = 0
            }
            jumpsAtTick = jumps
            lastTime = time
        }
        SkippingBackEvent(type, jumps).post()
    }

    private fun stop() {
        countDownRunnable?.let { handler.removeCallbacks(it) }
        countDownRunnable = null
        findViewById<TextView>(R.id.tv_skipping_countdown).visibility = View.GONE
        paused = false
        SkipSDKManager.getInstance().stopSkip()
    }

    override fun onDestroy() {
        countDownRunnable?.let { handler.removeCallbacks(it) }
        SkipSDKManager.getInstance().stopSkip()
        connected = false
        super.onDestroy()
    }
}
