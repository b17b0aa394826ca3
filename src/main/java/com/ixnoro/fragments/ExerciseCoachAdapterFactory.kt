/*
 * File-private singleton that builds a new HomeCoachAdapter on each call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.HomeCoachAdapter

private object ExerciseCoachAdapterFactory : () -> HomeCoachAdapter {
    override fun invoke(): HomeCoachAdapter = HomeCoachAdapter()
}
