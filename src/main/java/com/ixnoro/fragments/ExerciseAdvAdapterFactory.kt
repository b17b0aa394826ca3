/*
 * Singleton function object that returns a new HomeBannerAdapter on each invocation.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.home.HomeBannerAdapter

internal object ExerciseAdvAdapterFactory : () -> HomeBannerAdapter {
    override fun invoke(): HomeBannerAdapter = HomeBannerAdapter()
}
