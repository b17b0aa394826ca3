/*
 * Declares order actions: cancelling an order for a user, repaying from a form body, and starting
 * zfbPay with an order info string.
 */
package com.ixnoro.presenter.my

import android.util.ArrayMap
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.api.model.home.ZFBPayResult.PayResponse
import com.framwork.base.IBasePresenter
import okhttp3.FormBody

/**
 * OrdersPresenter 的接口
 */
interface IOrdersPresenter : IBasePresenter {
    fun cancelOrder(orderId: String,userId:String)
    fun goRePay(formBody: FormBody)
    fun zfbPay(orderInfo: String)
}
