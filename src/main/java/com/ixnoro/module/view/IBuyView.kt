/*
 * Callbacks for the outcomes of a ZFB payment, a usable-coupon count lookup and an order purchase,
 * each split into success and failure.
 */
package com.ixnoro.module.view

import com.framwork.base.IBaseView
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.ZFBPayResult

interface IBuyView : IBaseView{
    fun zfbPaySuc(zfbPayResult : ZFBPayResult)
    fun zfbPayFail(zfbPayResult : ZFBPayResult)
    fun usableCouponSuc(couponNum:Int)
    fun usableCouponFail(msg:String)
    fun buySuc(payOrder: PayOrder)
    fun buyFail(msg:String)
}
