package com.ixnoro.module

import com.ixnoro.adapter.OtherOnlineFitnessCourseAdapter

/**
 * Creates a new OtherOnlineFitnessCourseAdapter on each call; no instance is reused.
 */
object OnlineFitnessCourseAdapterFactory : () -> OtherOnlineFitnessCourseAdapter {
    override fun invoke(): OtherOnlineFitnessCourseAdapter {
        return OtherOnlineFitnessCourseAdapter()
    }
}
