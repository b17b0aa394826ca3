/*
 * Supplies an ICourseApi by asking RetrofitService.getAPIService on every invoke call.
 */
package com.ixnoro.module

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi

internal object CoachDetailActivityCourseApiFactory : () -> ICourseApi {
    override fun invoke(): ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
}
