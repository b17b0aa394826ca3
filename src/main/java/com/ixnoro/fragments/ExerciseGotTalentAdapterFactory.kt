/*
 * Singleton function object that returns a new ExerciseGotTalentAdapter on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.ExerciseGotTalentAdapter

internal object ExerciseGotTalentAdapterFactory : () -> ExerciseGotTalentAdapter {
    override fun invoke(): ExerciseGotTalentAdapter = ExerciseGotTalentAdapter()
}
