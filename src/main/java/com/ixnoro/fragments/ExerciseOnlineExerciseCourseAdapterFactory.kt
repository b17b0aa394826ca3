/*
 * Singleton function object that returns a new ExerciseOnlineFitnessCourseAdapter each time it is
 * invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.ExerciseOnlineFitnessCourseAdapter

internal object ExerciseOnlineExerciseCourseAdapterFactory : () -> ExerciseOnlineFitnessCourseAdapter {
    override fun invoke(): ExerciseOnlineFitnessCourseAdapter = ExerciseOnlineFitnessCourseAdapter()
}
