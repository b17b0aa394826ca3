/*
 * Smooths a recorded run track for drawing. Consecutive duplicate points are removed first. Then
 * each pass replaces every inner point with the mean of itself and its two neighbours, keeping the
 * ends fixed. intensity sets the number of passes, so more passes pull the path tighter.
 */
package com.ixnoro.utils

import com.amap.api.maps.model.LatLng
import com.ixnoro.entity.RunPoint

/**
 * 轨迹平滑：去掉相邻重复点后，按强度做若干遍三点滑动平均（首尾点不动）。
 */
class PathSmoothTool {
    private var intensity = 3

    /** 平滑遍数，越大越平滑，最少 0 遍。 */
    fun setIntensity(intensity: Int) {
        this.intensity = maxOf(intensity, 0)
    }

    fun pathOptimize(points: List<RunPoint>?): MutableList<LatLng> {
        val path = mutableListOf<LatLng>()
        points?.forEach { p ->
            if (path.isEmpty() || path.last() != p.point) path.add(p.point)
        }
        // Fewer than three distinct points are returned unsmoothed. With intensity 0, only the
        // deduplicated path comes back.
        if (path.size < 3) return path
        var current: List<LatLng> = path
        repeat(intensity) {
            val next = ArrayList<LatLng>(current.size)
            next.add(current.first())
            for (i in 1 until current.size - 1) {
                val a = current[i - 1]
                val b = current[i]
                val c = current[i + 1]
                // For example, latitudes 0, 3, 0 become 0, 1, 0 after one pass.
                next.add(
                    LatLng(
                        (a.latitude + b.latitude + c.latitude) / 3,
                        (a.longitude + b.longitude + c.longitude) / 3
                    )
                )
            }
            next.add(current.last())
            current = next
        }
        return current.toMutableList()
    }
}
