package com.ixnoro.fragments

import com.ixnoro.adapter.ExerciseOnlineFitnessCourseAdapter

/**
 * File-private; each call builds a new ExerciseOnlineFitnessCourseAdapter.
 */
private object ExerciseOnlineExerciseCourseAdapterFactory : () -> ExerciseOnlineFitnessCourseAdapter {
    override fun invoke(): ExerciseOnlineFitnessCourseAdapter = ExerciseOnlineFitnessCourseAdapter()
}
