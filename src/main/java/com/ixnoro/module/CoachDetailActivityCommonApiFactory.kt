/*
 * Supplies an ICommonApi by asking RetrofitService.getAPIService on every invoke call.
 */
package com.ixnoro.module

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICommonApi

internal object CoachDetailActivityCommonApiFactory : () -> ICommonApi {
    override fun invoke(): ICommonApi = RetrofitService.getAPIService(ICommonApi::class.java)
}
