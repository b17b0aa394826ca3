/*
 * Declares one request for configuration data selected by a query code.
 */
package com.ixnoro.presenter.my

import android.util.ArrayMap
import com.ixnoro.api.model.my.MemberType
import com.framwork.base.IBasePresenter

/**
 * VipCenterPresenter 的接口
 */
interface IVipCenterPresenter : IBasePresenter {
    fun configDataInfo(queryCode: String)
}
