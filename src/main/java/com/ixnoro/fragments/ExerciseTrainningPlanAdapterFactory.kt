/*
 * Singleton that returns a new BaseBinderAdapter, with no binders registered here, each time it is
 * invoked.
 */
package com.ixnoro.fragments

import com.chad.library.adapter.base.BaseBinderAdapter

internal object ExerciseTrainningPlanAdapterFactory : () -> BaseBinderAdapter {
    override fun invoke(): BaseBinderAdapter = BaseBinderAdapter()

}
