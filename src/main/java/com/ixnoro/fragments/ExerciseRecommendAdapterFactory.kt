/*
 * File-private singleton that returns a new HHCExerciseRecommendCourseAdapter each time it is
 * invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.oldexercise.HHCExerciseRecommendCourseAdapter

private object ExerciseRecommendAdapterFactory : () -> HHCExerciseRecommendCourseAdapter {
    override fun invoke(): HHCExerciseRecommendCourseAdapter = HHCExerciseRecommendCourseAdapter()
}
