package com.ixnoro.module

import androidx.fragment.app.Fragment
import com.ixnoro.R
import com.ixnoro.event.SkippingMlCountDownEvent
import com.ixnoro.event.SkippingMlstartEvent
import com.ixnoro.fragments.SkippingTrainMlFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 智能跳绳（SDK 绳）：连接跳绳后，按时长、按个数、自由跳三种模式训练。
 * 页面收到 SkippingMlCountDownEvent 后显示 3…2…1，再发 SkippingMlstartEvent 让对应模式开始。
 */
class SkippingMlActivity : BaseSkippingActivity() {

    companion object {
        private var connected = false

        /** 是否已连上跳绳（选中扫描到的设备即算连上，离开页面即断开）。 */
        @JvmStatic
        fun isConnect(): Boolean = connected
    }

    override fun attachLayoutRes(): Int = R.layout.activity_skipping_ml

    override val deviceListTag = "skipping_ml_devices"

    override fun setConnected(connected: Boolean) {
        Companion.connected = connected
    }

    override fun trainFragments() = arrayListOf<Fragment>(
        SkippingTrainMlFragment.getInstance(SkippingTrainMlFragment.TYPE_TIME),
        SkippingTrainMlFragment.getInstance(SkippingTrainMlFragment.TYPE_COUNT_DOWN),
        SkippingTrainMlFragment.getInstance(SkippingTrainMlFragment.TYPE_FREE)
    )

    /**
     * 3…2…1 倒计时，结束后通知 type 对应的模式开始；倒计时中再次收到会重新开始计数。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountDown(event: SkippingMlCountDownEvent) {
        countDown { SkippingMlstartEvent(event.type).post() }
    }
}
