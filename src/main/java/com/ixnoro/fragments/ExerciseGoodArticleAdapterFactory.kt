/*
 * Singleton function object that constructs a new ExerciseGoodArticleAdapter each time it is
 * invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.ExerciseGoodArticleAdapter

internal object ExerciseGoodArticleAdapterFactory : () -> ExerciseGoodArticleAdapter {
    override fun invoke(): ExerciseGoodArticleAdapter = ExerciseGoodArticleAdapter()
}
