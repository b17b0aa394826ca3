/*
 * Connects the training fragments to the rope SDK through main-thread EventBus events and keeps
 * statistics for the current session. countDown resets every counter just before the SDK starts,
 * so an earlier run never carries into the next one. onRope updates the counters on each SDK
 * callback before posting the count. continuousMax and breakCount sit in the companion as static
 * fields so that other classes can read the last session's results.
 */
package com.ixnoro.module

import androidx.fragment.app.Fragment
import com.ixnoro.R
import com.ixnoro.event.SkippingBackEvent
import com.ixnoro.event.SkippingDataEvent
import com.ixnoro.event.SkippingstartEvent
import com.ixnoro.fragments.SkippingTrainFragment
import com.ralvadex.bluetoothlib.sdk.SkipSDKManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 蓝牙跳绳（旧版页面）：连接跳绳后，按时长、按个数、自由跳三种模式训练（SkippingTrainFragment）。
 * 训练页发来的 SkippingDataEvent 转给跳绳：3 按时长（time 秒）、4 按个数（count）、5 自由跳
 * （isEnd 为 true 时只是结束清空），2 暂停，1 结束（暂停中收到则是继续）。开始前显示 3…2…1，
 * 再发 SkippingstartEvent；跳绳回传的已跳个数以 SkippingBackEvent 发回训练页。
 */
class SkippingActivity : BaseSkippingActivity() {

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

    private var paused = false
    /**
     * streak counts jumps since the last break, lastJumps is the count from the previous callback,
     * jumpsAtTick is the count when the time last changed, and lastTime is that time.
     */
    private var streak = 0
    private var lastJumps = 0
    private var jumpsAtTick = 0
    private var lastTime = 0

    override fun attachLayoutRes(): Int = R.layout.activity_skipping

    override val deviceListTag = "skipping_devices"

    override fun setConnected(connected: Boolean) {
        Companion.connected = connected
    }

    override fun trainFragments() = arrayListOf<Fragment>(
        SkippingTrainFragment.getInstance(SkippingTrainFragment.TYPE_TIME),
        SkippingTrainFragment.getInstance(SkippingTrainFragment.TYPE_COUNT_DOWN),
        SkippingTrainFragment.getInstance(SkippingTrainFragment.TYPE_FREE)
    )

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkippingData(event: SkippingDataEvent) {
        val sdk = SkipSDKManager.getInstance()
        when (event.type) {
            // Type 1 received while paused only clears the flag and leaves the SDK running;
            // otherwise it stops the session.
            1 -> if (paused) paused = false else stop()
            2 -> paused = true
            3 -> countDown(SkippingTrainFragment.TYPE_TIME, event.time) {
                sdk.goSkipTime(event.time) { num, times -> onRope(SkippingTrainFragment.TYPE_TIME, num, times) }
            }
            // 按个数时跳绳回传的是还剩几个
            4 -> countDown(SkippingTrainFragment.TYPE_COUNT_DOWN, 0) {
                // With a target of 100 and 30 left, onRope receives 70, so the statistics always
                // work on jumps done.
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
        countDown {
            paused = false
            continuousMax = 0
            breakCount = 0
            streak = 0
            lastJumps = 0
            jumpsAtTick = 0
            // In time mode lastTime starts at event.time, so a first callback that reports the
            // full duration is not taken as a new second.
            lastTime = startTime
            begin()
            SkippingstartEvent(type).post()
        }
    }

    /**
     * 跳绳回传（每跳一次、每过一秒）：每多跳一个连跳加一；整整一秒没有新跳算一次中断，连跳从零再数。
     */
    private fun onRope(type: Int, jumps: Int, time: Int) {
        if (jumps > lastJumps) {
            // Example: lastJumps 10 and jumps 13 add 3 to the streak; if the time then changes
            // while the count is still 13, breakCount rises by one and the streak returns to zero.
            streak += jumps - lastJumps
            if (streak > continuousMax) continuousMax = streak
        }
        lastJumps = jumps
        if (time != lastTime) {
            // Requiring streak > 0 counts several idle seconds in a row as a single break.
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
        // Cancelling the pending countdown keeps its start block from launching the SDK after a
        // stop.
        cancelCountDown()
        paused = false
        SkipSDKManager.getInstance().stopSkip()
    }
}
