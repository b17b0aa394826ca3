/*
 * Extends the member-center callbacks with a success and failure pair that carries FitnessPacket
 * lists.
 */
package com.ixnoro.module.view.my

import com.ixnoro.api.model.FitnessPacket

interface IFitnessCardView : IMemberCenterView{

    fun fitnessTypeInfoSuc(memberInfoList: MutableList<FitnessPacket>)

    fun fitnessTypeInfoFail(msg: String?)
}
