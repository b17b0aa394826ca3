/*
 * File-private singleton that creates a new ExerciseSkipRecordAdapter each time it is invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.ExerciseSkipRecordAdapter

private object ExerciseSkippingRecordAdapterFactory : () -> ExerciseSkipRecordAdapter {
    override fun invoke(): ExerciseSkipRecordAdapter = ExerciseSkipRecordAdapter()
}
