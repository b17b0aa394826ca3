/*
 * Singleton function object that gets an IExerciseApi implementation from RetrofitService on every
 * invocation.
 */
package com.ixnoro.fragments

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi

internal object ExerciseExerciseApiFactory : () -> IExerciseApi {

    override fun invoke(): IExerciseApi = RetrofitService.getAPIService(IExerciseApi::class.java)
}
