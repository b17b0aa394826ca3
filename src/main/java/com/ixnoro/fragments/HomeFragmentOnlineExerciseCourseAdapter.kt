/*
 * Function object returning a new ExerciseOnlineFitnessCourseAdapter with no arguments on every
 * call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.ExerciseOnlineFitnessCourseAdapter

internal object HomeFragmentOnlineExerciseCourseAdapter : () -> ExerciseOnlineFitnessCourseAdapter {
  override fun invoke(): ExerciseOnlineFitnessCourseAdapter = ExerciseOnlineFitnessCourseAdapter()
}
