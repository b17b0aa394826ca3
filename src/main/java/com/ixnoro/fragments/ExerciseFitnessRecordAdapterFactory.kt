/*
 * Singleton function object that constructs a new ExerciseFitnessRecordAdapter each time it is
 * invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.ExerciseFitnessRecordAdapter

internal object ExerciseFitnessRecordAdapterFactory : () -> ExerciseFitnessRecordAdapter {
    override fun invoke(): ExerciseFitnessRecordAdapter = ExerciseFitnessRecordAdapter()
}
