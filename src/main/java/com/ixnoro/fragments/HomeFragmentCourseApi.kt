/*
 * Function object that fetches the ICourseApi service from RetrofitService on each call.
 */
package com.ixnoro.fragments

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi

internal object HomeFragmentCourseApi : () -> ICourseApi {
  override fun invoke(): ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
}
