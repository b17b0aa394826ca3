/*
 * Singleton function object that returns a new ExerciseCalendarAdapter every time it is invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.ExerciseCalendarAdapter

internal object ExerciseCalendarAdapterFactory : () -> ExerciseCalendarAdapter {
    override fun invoke(): ExerciseCalendarAdapter = ExerciseCalendarAdapter()
}
