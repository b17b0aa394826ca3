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
import com.ixnoro.ext.init
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.widget.dialogfragment.BluetoothListFragment
import com.ralvadex.bluetoothlib.sdk.SkipSDKManager

/**
 * 跳绳页面（SkippingActivity、SkippingMlActivity）共用：按时长、按个数、自由跳三个训练页，选择跳绳设备，
 * 开始前的 3…2…1 倒计时；离开页面时停下跳绳并算作断开。
 */
abstract class BaseSkippingActivity : BaseActivity<IBasePresenter>() {

    private val handler = Handler(Looper.getMainLooper())
    private var countDownRunnable: Runnable? = null

    /** 按时长、按个数、自由跳三种模式的训练页 */
    protected abstract fun trainFragments(): ArrayList<Fragment>

    /** 设备列表对话框的 tag */
    protected abstract val deviceListTag: String

    /** 记下是否已连上跳绳 */
    protected abstract fun setConnected(connected: Boolean)

    override fun initInjector() {
    }

    override fun isRegistEventBus(): Boolean = true

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_skipping_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_skipping_device).setOnClickListener { showDeviceList() }

        val titles = arrayListOf("按时长", "按个数", "自由跳")
        val fragments = trainFragments()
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
            setConnected(true)
            findViewById<TextView>(R.id.tv_skipping_device).text = "已连接：${info.bleName}"
            dialog.dismiss()
        }
        dialog.show(this, deviceListTag)
    }

    /**
     * 3…2…1 倒计时，结束后调用 onEnd；倒计时中再次调用会重新开始计数。
     */
    protected fun countDown(onEnd: () -> Unit) {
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
                    onEnd()
                }
            }
        }
        countDownRunnable = runnable
        handler.postDelayed(runnable, 1000)
    }

    /** 取消倒计时并藏起倒计时数字 */
    protected fun cancelCountDown() {
        countDownRunnable?.let { handler.removeCallbacks(it) }
        countDownRunnable = null
        findViewById<TextView>(R.id.tv_skipping_countdown).visibility = View.GONE
    }

    override fun onDestroy() {
        countDownRunnable?.let { handler.removeCallbacks(it) }
        SkipSDKManager.getInstance().stopSkip()
        setConnected(false)
        super.onDestroy()
    }
}
