/*
 * Runnable meant to run on its own thread. It hands each point to the listener and sleeps interval
 * milliseconds after every point, so the finish callback comes one interval after the last point.
 * stopTrace sets a volatile flag that the loop checks before each point, and an empty list
 * finishes at once.
 */
package com.ixnoro.utils

import com.amap.api.maps.model.LatLng

/**
 * 轨迹回放：在线程里按 interval 毫秒一个点依次回调 onTraceUpdating，走完回调
 * onTraceUpdateFinish；stopTrace 后不再回调。
 */
class TraceRePlay(
    private val points: List<LatLng>,
    private val interval: Int,
    private val listener: TraceRePlayListener?
) : Runnable {

    interface TraceRePlayListener {
        fun onTraceUpdating(newPoint: LatLng)
        fun onTraceUpdateFinish()
    }

    @Volatile
    private var stopped = false

    fun stopTrace() {
        stopped = true
    }

    override fun run() {
        for (point in points) {
            if (stopped) return
            listener?.onTraceUpdating(point)
            try {
                Thread.sleep(interval.toLong())
            } catch (e: InterruptedException) {
                return
            }
        }
        if (!stopped) listener?.onTraceUpdateFinish()
    }
}
