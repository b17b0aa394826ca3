/*
 * Declares purchase requests: finding usable coupons, submitting payment info, paying again for an
 * existing order by its code, and a zfbPay call with an order info string.
 */
package com.ixnoro.presenter.home

import android.util.ArrayMap
import com.framwork.base.IBasePresenter

interface IBuyPresenter: IBasePresenter {

    fun usableCoupon(userId: String, productId: String, shopId: String)

    /**
     * Payment parameters go in an ArrayMap with nullable values instead of fixed arguments.
     */
    fun payInfo(map: ArrayMap<String, Any?>)

    fun repayInfo(orderCode: String, payType: String, userId: String, uuid: String)

    fun zfbPay(orderInfo: String)
}
