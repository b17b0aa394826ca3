/*
 * Runs a count-up timer and a countdown timer, each driven by its own ExecutorManager rate task
 * that starts with no delay. Each timer keeps a started flag that blocks a second start, and a
 * pause flag that leaves its task running but skips its ticks. Stopping shuts the task down and
 * clears both flags. Registering a LifecycleOwner makes ON_DESTROY stop both timers.
 */
package com.ixnoro.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * A Library about Timer we always need.
 *
 * You can realize to start a timer, resume or pause this timer
 *
 * And you can also start a count down timer which have pause or resume method too
 */
class JasonTimer private constructor() : LifecycleObserver {

    /**
     * A new ExecutorManager is created on each start, and stopTimer shuts it down.
     */
    private var timer: ExecutorManager? = null

    private var isTimerStarted = false

    /**
     * Pausing only makes ticks skip the increment, so sumTime keeps its value across a pause and
     * resume.
     */
    internal var isPauseTimer = false

    /**
     * Accumulates only while not paused, and is reset to zero only by stopTimer.
     */
    internal var sumTime = 0L

    private var countDownTimer: ExecutorManager? = null

    private var futureTimeMill: Long = 0L

    private var leftTime: Long = 0L

    private var isPauseCountDownTimer = false

    private var isCountDownTimerStarted = false

    /**
     * A timer task start!!
     *
     * @interval: milliseconds
     * @isWorkThread work on background thread or main thread
     */
    fun startTimer(
        interval: Long = 1000L,
        isWorkThread: Boolean = false,
        tickBlock: ((sumTime: Long) -> Unit)? = {}
    ) {
        // While running, later calls are ignored, even if they pass a different interval or block.
        if (isTimerStarted) {
            return
        }

        isTimerStarted = true

        timer = ExecutorManager()
        timer?.executeRateTask(0, interval,
                object : ExecutorManager.IThreadCallback {
                    override fun doingBackground() {
                        // Only one of the two callbacks counts, chosen by isWorkThread, so each
                        // tick adds interval at most once.
                        if (isWorkThread) {
                            //如果在工作线程中回调，如果想暂停的话
                            if (isPauseTimer) return
                            // The first reported value is interval, not zero: with 1000 the block
                            // receives 1000, 2000, and so on.
                            sumTime += interval
                            tickBlock?.invoke(sumTime)
                        }
                    }

                    override fun beforeDoing() {

                    }

                    override fun runOnUIThread() {
                        if (!isWorkThread) {
                            //如果在UI线程中回调，如果想暂停的话
                            if (isPauseTimer) return
                            sumTime += interval
                            tickBlock?.invoke(sumTime)
                        }
                    }

                })
    }

    /**
     * A count down timer start!!
     */
    fun startCountDownTimer(
        futureTimeMill: Long,
        interval: Long = 1000L,
        tickBlock: ((leftTime: Long) -> Unit)? = {},
        finishBlock: (() -> Unit)? = {}
    ) {

        if (isCountDownTimerStarted) {
            return
        }

        isCountDownTimerStarted = true

        this.futureTimeMill = futureTimeMill

        // Resetting leftTime here lets a new countdown start cleanly after a stop or a finish.
        this.leftTime = futureTimeMill

        countDownTimer = ExecutorManager()
        countDownTimer?.executeRateTask(0, interval, object : ExecutorManager.IThreadCallback {

                override fun beforeDoing() {}

                override fun doingBackground() {}

                override fun runOnUIThread() {
                    if (isPauseCountDownTimer) {
                        return
                    }
                    // Example with futureTimeMill 3000 and interval 1000: ticks leave 2000 and
                    // 1000, which are reported, then 0 calls finishBlock. The block never receives
                    // the starting value.
                    leftTime -= interval
                    if (leftTime > 0) {
                        tickBlock?.invoke(leftTime)
                    } else {
                        finishBlock?.invoke()
                        // Clearing the started flag after shutdown allows another
                        // startCountDownTimer call.
                        countDownTimer?.shutdownAll()
                        isCountDownTimerStarted = false
                    }
                }

            })


    }

    /**
     * Once registered, this object's releaseAll runs on the owner's ON_DESTROY.
     */
    fun addLifecyclerOwner(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }


    fun resumeTimer() {
        isPauseTimer = false
    }

    fun resumeCountDownTimer() {
        isPauseCountDownTimer = false
    }

    fun pauseTimer() {
        isPauseTimer = true
    }

    fun pauseCountDownTimer() {
        isPauseCountDownTimer = true
    }


    /**
     * Resetting sumTime makes the next startTimer count again from interval.
     */
    fun stopTimer() {
        isTimerStarted = false
        isPauseTimer = false
        sumTime = 0L
        timer?.shutdownAll()
    }

    fun stopCountDownTimer() {
        isCountDownTimerStarted = false
        isPauseCountDownTimer = false
        countDownTimer?.shutdownAll()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun releaseAll() {
        stopTimer()
        stopCountDownTimer()
    }

    companion object {

        /**
         * The constructor is private, so this is the only way to get an instance, and each call
         * returns a new, independent one.
         */
        @JvmStatic
        fun newInstance(): JasonTimer {
            return JasonTimer()
        }

    }

}
