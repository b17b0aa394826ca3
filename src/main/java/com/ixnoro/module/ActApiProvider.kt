package com.ixnoro.module

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IActApi

/**
 * 获取活动API
 */
val ActApiProvider = { RetrofitService.getAPIService(IActApi::class.java) }
