/*
 * Supplies an IUserApi by asking RetrofitService.getAPIService on every invoke call.
 */
package com.ixnoro.module

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IUserApi

internal object CardInfoActivityUserApiFactory : () -> IUserApi {
    override fun invoke(): IUserApi = RetrofitService.getAPIService(IUserApi::class.java)
}
