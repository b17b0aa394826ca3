/*
 * Function object that returns the IExerciseApi implementation from RetrofitService each time it
 * is invoked.
 */
package com.ixnoro.module

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi

object ExerciseApiProvider : () -> IExerciseApi {
    override fun invoke(): IExerciseApi =
        RetrofitService.getAPIService(IExerciseApi::class.java)
}
