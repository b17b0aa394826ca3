/*
 * Calls RetrofitService for an ICircleApi on every invoke, so it can be passed wherever a
 * no-argument factory function is expected.
 */
package com.ixnoro.module

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi

internal object CircleApiFactory : () -> ICircleApi {
    override fun invoke(): ICircleApi {
        return RetrofitService.getAPIService(ICircleApi::class.java)
    }
}
