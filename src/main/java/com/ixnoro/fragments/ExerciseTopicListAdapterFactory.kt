/*
 * Singleton function object that returns a new ExerciseTopicListAdapter on every invocation.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.ExerciseTopicListAdapter

internal object ExerciseTopicListAdapterFactory : () -> ExerciseTopicListAdapter {
    override fun invoke(): ExerciseTopicListAdapter = ExerciseTopicListAdapter()
}
