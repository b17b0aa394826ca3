/*
 * Declares an order view that loads OrderInfoData items and receives results for cancelling,
 * paying and loading an order's detail.
 */
package com.ixnoro.module.view.my

import com.framwork.base.IBaseView
import com.framwork.base.ILoadDataView
import com.ixnoro.api.OrderInfoData
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.ZFBPayResult

interface IOrderView : IBaseView,ILoadDataView<OrderInfoData> {

    fun cancelOrderSucc()

    fun zfbPaySuc(zfbPayResult: ZFBPayResult)

    /**
     * The failure callback receives the same ZFBPayResult type as success, not a message string.
     */
    fun zfbPayFail(zfbPayResult: ZFBPayResult)

    /**
     * The detail arrives with a payType string alongside the PayOrder.
     */
    fun getOrderDetailSucc(payOrder: PayOrder, payType: String)

    fun refreshView()
}
