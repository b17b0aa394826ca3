/*
 * File-private singleton that asks RetrofitService for an ICourseApi implementation each time it
 * is invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi

private object ExerciseCourseApiFactory : () -> ICourseApi {

    override fun invoke(): ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
}
