/*
 * Supplies the activity API service from RetrofitService each time this factory function is
 * invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IActApi

/**
 * 获取活动Api
 */
private object CardDetailActApiFactory : () -> IActApi {
    override fun invoke(): IActApi {
        return RetrofitService.getAPIService(IActApi::class.java)
    }
}
