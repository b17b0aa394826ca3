/*
 * Extends the member-center contract, so implementations must provide all of its operations plus
 * fitnessTypeInfo.
 */
package com.ixnoro.presenter.my

import com.ixnoro.api.model.FitnessPacket
import com.framwork.base.IBasePresenter

/**
 * FitnessPresenter 的接口
 */
interface IFitnessPresenter : IMemberCenterPresenter {
    fun fitnessTypeInfo(userId: String)
}
