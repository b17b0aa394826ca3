package com.ixnoro.module

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi

/**
 * 获取课程API
 */
val CourseApiProvider = { RetrofitService.getAPIService(ICourseApi::class.java) }
