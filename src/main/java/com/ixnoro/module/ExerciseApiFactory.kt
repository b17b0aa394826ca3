/*
 * Function object that returns the IExerciseApi service built by RetrofitService, asking for it
 * again on each call.
 */
package com.ixnoro.module

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi

object ExerciseApiFactory : () -> IExerciseApi {
    override fun invoke(): IExerciseApi {
        return RetrofitService.getAPIService(
            IExerciseApi::class.java
        )
    }
}
