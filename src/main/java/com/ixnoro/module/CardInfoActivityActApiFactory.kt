/*
 * Supplies an IActApi by asking RetrofitService.getAPIService on every invoke call.
 */
package com.ixnoro.module

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IActApi

internal object CardInfoActivityActApiFactory : () -> IActApi {
    override fun invoke(): IActApi = RetrofitService.getAPIService(IActApi::class.java)
}
