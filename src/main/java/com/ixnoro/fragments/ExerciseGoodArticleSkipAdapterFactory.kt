/*
 * File-private singleton that constructs a new ExerciseSkipGoodArticleAdapter each time it is
 * invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.ExerciseSkipGoodArticleAdapter

private object ExerciseGoodArticleSkipAdapterFactory : () -> ExerciseSkipGoodArticleAdapter {
    override fun invoke(): ExerciseSkipGoodArticleAdapter = ExerciseSkipGoodArticleAdapter()
}
